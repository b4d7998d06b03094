/*
 * Click handler created per list row: it keeps the row's position and, when the adapter has a
 * listener, logs an analytics event and reports that position to it.
 */
package app.ui.infocard;

import android.view.View;

import app.analytics.Analytics;

public class ItemClickListener implements View.OnClickListener {
  public final int position;
  public final TalkListAdapter adapter;

  public ItemClickListener(TalkListAdapter talkListAdapter, int position) {
    adapter = talkListAdapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    if (adapter.listener != null) {
      Analytics.INSTANCE.trackEvent("cmtt_shouye.infotitle.click");
      adapter.listener.onInfoClick(position);
    }
  }
}
