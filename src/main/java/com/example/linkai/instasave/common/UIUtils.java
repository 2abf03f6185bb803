/*
 * Helpers for a clickable text link that launches another installed app, plus an install check and
 * a reflective show and hide of a Toast. clickTextView turns the whole TextView text into one
 * gray, underlined span. Its click calls openInstagram, which launches the app by package name or
 * shows a toast when the app is absent.
 */
package com.example.linkai.instasave.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.linkai.instasave.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * openInstagram starts the app and shows its Toast through the application context, since
 * instances are made with new and never attached to one.
 */
public class UIUtils extends AppCompatActivity {

    public void clickTextView(TextView textView) {
        CharSequence text = textView.getText();
        SpannableString spStr = new SpannableString(text);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.GRAY);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Log.d("", "onTextClick........");
                openInstagram("com.instagram.android");
            }
        };

        // The span runs from index 0 to the text's length; empty text gives a zero-length span
        // that cannot be clicked.
        spStr.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spStr);
        // LinkMovementMethod routes touches to the ClickableSpan, so without it onClick never
        // fires; the transparent highlight keeps the pressed span from being tinted.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openInstagram(String packName) {
        boolean isInstalled = isAppInstalled(MyApplication.getContext(), packName);

        if (isInstalled) {
            PackageManager packageManager= MyApplication.getContext().getPackageManager();

            // getLaunchIntentForPackage returns null when the package has no launcher activity; in
            // that case nothing happens and no message is shown.
            Intent intent = packageManager.getLaunchIntentForPackage(packName);
            if (intent != null) {
                try {
                    MyApplication.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(MyApplication.getContext(), R.string.main_no_insIG, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            // getPackageInfo throws when the package is not found; the exception is swallowed, so
            // pi stays null and the result is false.
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        }catch (Exception e){

        }
        return pi != null;
    }

    public void ToastOpen(Toast toast){
        try {
            // Reads the Toast's private mTN field and calls its no-argument show method; if the
            // field or method is absent, the exception is swallowed and the toast does not change.
            Field mTN = toast.getClass().getDeclaredField("mTN");
            mTN.setAccessible(true);

            Object mTNObject = mTN.get(toast);

            Method showMethod = mTNObject.getClass().getDeclaredMethod("show");

            showMethod.invoke(mTNObject);
        }catch (Exception e) {}
    }

    //隐藏Toast
    public void ToastClose(Toast toast){
        try {
            // Same steps as ToastOpen, but calls hide on the same private object, with the same
            // silent failure.
            Field mTN = toast.getClass().getDeclaredField("mTN");
            mTN.setAccessible(true);

            Object mTNObject = mTN.get(toast);

            Method hideMethod = mTNObject.getClass().getDeclaredMethod("hide");

            hideMethod.invoke(mTNObject);
        }catch (Exception e) {}
    }
}
