// Stand-in for the TapTap login SDK's access token (com.taptap.sdk.AccessToken); it carries the
// openid of the account that logged in.
package com.taptap.sdk;

public class AccessToken {
    final String openid;

    AccessToken(String openid) {
        this.openid = openid;
    }
}
