/*
 * A title-less popup with two choices for the item identified by llvId. The to_web button opens a
 * fixed web page through the hosting activity. continue_purchasing asks the ControllerPurchases
 * singleton to start billing for that id. The dialog registers itself as the click listener for
 * both buttons and dismisses itself after either choice.
 */
package com.CMS.sshs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.CMS.sshs.client.ControllerPurchases;

public class CustomDialogClass extends Dialog implements View.OnClickListener {

    public Activity c;
    public Dialog d;
    public ImageButton to_web, continue_purchasing;
    private String llvId;

    public CustomDialogClass(Activity a, String llvId) {
        super(a);

        this.c = a;
        this.llvId = llvId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_view);

        to_web = findViewById(R.id.to_web);
        continue_purchasing = findViewById(R.id.continue_purchasing);

        to_web.setOnClickListener(this);
        continue_purchasing.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_web:
                Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor-site.example/"));
                c.startActivity(openURL);
                dismiss();
                break;
            case R.id.continue_purchasing:
                ControllerPurchases.getInstance().launchBilling(llvId);
                dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }

}
