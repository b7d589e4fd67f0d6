/*
 * Gives the shared notification receiver the resource ids it uses for the large and small
 * notification icons.
 */
package com.ralvilor.tq;

import com.vizorapps.charmbrook.R;

import gms.notifications.NotificationReceiver;

public class AlarmReceiver extends NotificationReceiver {
    @Override
    protected int getLargeIconResId() {
        return R.drawable.notif_large;
    }

    @Override
    protected int getSmallIconResId() {
        return R.drawable.icon_notif;
    }
}
