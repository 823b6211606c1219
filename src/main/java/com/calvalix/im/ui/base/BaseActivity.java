/*
 * Gives every subclass activity a CoreManager built in onCreate, so coreManager stays null until
 * super.onCreate has run.
 */
package com.calvalix.im.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    protected CoreManager coreManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coreManager = new CoreManager(this);
    }
}
