/*
 * Click handler for one row, created in VoiceModelAdapter.bindItem; it forwards the clicked view,
 * the item and the position to the adapter's ItemClickCallback.
 */
package app.voicemodel;

import android.view.View;

import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {

    public final VoiceModelAdapter adapter;
    public final VoiceModelInfo voiceModel;
    /**
     * The position at bind time; it isn't updated if rows move before the click, until the row is
     * bound again.
     */
    public final int position;

    @Override
    public final void onClick(View view) {
        // The callback is read on each click rather than stored here.
        VoiceModelAdapter.ItemClickCallback clickListener = adapter.getClickListener();
        if (clickListener != null) {
            Intrinsics.checkExpressionValueIsNotNull(view, "it");
            clickListener.onItemClick(view, voiceModel, position);
        }
    }

    public ItemClickListener(VoiceModelAdapter voiceModelAdapter, VoiceModelInfo voiceModel, int position) {
        adapter = voiceModelAdapter;
        this.voiceModel = voiceModel;
        this.position = position;
    }
}
