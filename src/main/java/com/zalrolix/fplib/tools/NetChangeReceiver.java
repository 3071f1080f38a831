/*
 * Forwards each received broadcast to the observers of one static Observable, which all receiver
 * instances share. getObservable creates that observable on first use, and until then onReceive
 * does nothing.
 */
package com.zalrolix.fplib.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.util.Observable;

public class NetChangeReceiver extends BroadcastReceiver {

    private static NetChangeObservable observable;//observable:可观察的

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Copying the static into a local means the null check and the call use the same
            // reference.
            NetChangeObservable current = observable;
            if (current != null) {
                current.notifyChange();
            }
        } catch (Exception e) {
            Logger.d("NetConnectionChangedReceiver", e.toString());
        }
    }

    public NetChangeObservable getObservable() {
        if (observable == null) {
            observable = new NetChangeObservable();
        }
        return observable;
    }


    public class NetChangeObservable extends Observable {
        public void notifyChange() {
            try {
                // setChanged must come first, because java.util.Observable's notifyObservers does
                // nothing unless the changed flag is set.
                setChanged();
                notifyObservers();
            } catch (Exception e) {
                Logger.d("NetConnectionChangedReceiver", e.toString());
            }
        }
    }

}
