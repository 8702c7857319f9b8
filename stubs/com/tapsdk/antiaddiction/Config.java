// Stand-in for the anti-addiction SDK's configuration (com.tapsdk.antiaddiction.Config); the
// stand-in kit needs none of the values, so the builder only keeps the call chain.
package com.tapsdk.antiaddiction;

public class Config {
    public static class Builder {
        public Builder withClientId(String clientId) {
            return this;
        }

        public Builder enableTapLogin(boolean enable) {
            return this;
        }

        public Builder showSwitchAccount(boolean show) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }
}
