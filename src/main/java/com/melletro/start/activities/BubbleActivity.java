/*
 * Hosts the bubble fragment and, when that fragment reports a clear, stops the bubble service.
 * onClear binds to the service with auto-create. onServiceConnected takes the service from its
 * local binder, unbinds at once and asks the service to stop itself, so the binding lasts only
 * long enough to reach the service.
 */
package com.melletro.start.activities;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.melletro.start.R;
import com.melletro.start.fragments.BubbleFragment;
import com.melletro.start.services.BubbleService;

public class BubbleActivity extends Activity implements ServiceConnection, BubbleFragment.OnClearListener {

    private BubbleService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubble);

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the tagged fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.container, BubbleFragment.newInstance(), "bubble");
            transaction.commit();
        }

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        if (iBinder instanceof BubbleService.LocalBinder) {

            service = ((BubbleService.LocalBinder) iBinder).getService();

            if (service != null) {

                unbindService(this);
                service.stopSelf();

            }

        }

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

        service = null;

    }

    @Override
    public void onClear() {

        Intent bubble = new Intent(this, BubbleService.class);
        bindService(bubble, this, Context.BIND_AUTO_CREATE);

    }

}
