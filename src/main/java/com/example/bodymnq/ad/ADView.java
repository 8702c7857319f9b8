/*
 * Hosts one rewarded ad and finishes with AD_SUCCESS or AD_FAILED as its result, depending on
 * which listener call arrives.
 */
package com.example.bodymnq.ad;

import android.app.Activity;
import android.os.Bundle;

import com.example.bodymnq.R;

public class ADView extends Activity implements ADListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        ADCreate.CreateRewardAd(this,this);
    }

    /**
     * Back is ignored, so the screen closes only through forResult.
     */
    @Override
    public void onBackPressed() {
    }

    private void forResult(int result)
    {
        // Returns the launching intent so extras such as "data" reach the caller.
        setResult(result,getIntent());
        finish();
    }

    @Override
    public void onRewardVerify() {
        forResult(ADUnit.AD_SUCCESS);
    }

    @Override
    public void onFailed() {
        forResult(ADUnit.AD_FAILED);
    }
}
