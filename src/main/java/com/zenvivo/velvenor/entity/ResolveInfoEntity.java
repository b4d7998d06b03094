/*
 * Pairs a ResolveInfo with a Context and reads identity, label, icon and package from it. item and
 * its activityInfo must not be null, or getId and getPackageName throw NullPointerException.
 * getTitle and getIcon pass null instead of a PackageManager when context is null.
 */
package com.zenvivo.velvenor.entity;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public final class ResolveInfoEntity {
    public Context context;
    public ResolveInfo item;

    public ResolveInfoEntity(Context context, ResolveInfo item) {
        this.context = context;
        this.item = item;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setContext(Context value) {
        this.context = value;
    }

    public final ResolveInfo getItem() {
        return this.item;
    }

    public final void setItem(ResolveInfo value) {
        this.item = value;
    }

    /**
     * The id is the activity's class name taken from activityInfo.
     */
    public final String getId() {
        return this.item.activityInfo.name;
    }

    public final CharSequence getTitle() {
        return this.item.loadLabel(this.context != null ? this.context.getPackageManager() : null);
    }

    public final Drawable getIcon() {
        return this.item.loadIcon(this.context != null ? this.context.getPackageManager() : null);
    }

    public final String getPackageName() {
        return this.item.activityInfo.packageName;
    }
}
