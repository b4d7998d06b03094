/*
 * Shows a numbered list of talk titles in which one row can be marked current and animated with a
 * wave bar instead of its number. Each item carries two flags: isPlayingInformation marks the
 * current row, and isPlaying says whether its wave should move. startPlaying, pausePlaying and
 * clearPlaying change these flags, and bindItem then turns them into views, while one shared
 * ValueAnimator drives the wave. Row clicks go through ItemClickListener to the TalkListListener.
 */
package app.ui.infocard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.HeaderFooterAdapter;
import app.util.CollectionUtil;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.customview.ChartRectView;
import com.zenvivo.velvenor.entity.collection.InformationInfo;

import java.util.ArrayList;
import java.util.List;

public class TalkListAdapter extends HeaderFooterAdapter<TalkListAdapter.ViewHolder> {
  public Context mContext;
  public ValueAnimator animator;
  public TalkListListener listener;
  /**
   * setData replaces this reference, so the adapter reads the caller's list itself, not a copy.
   */
  public List<InformationInfo> infoList = new ArrayList<>();

  public TalkListAdapter(Context context, RecyclerView recyclerView, TalkListListener talkListListener) {
    this.mContext = context;
    this.listener = talkListListener;
  }

  public void setData(List<InformationInfo> list) {
    infoList = list;
    notifyDataSetChanged();
  }

  /**
   * If the row at index is already current, only that row is refreshed and the paused animator is
   * resumed. Otherwise index becomes current, every other non-null item is cleared, and a full
   * refresh rebinds the rows so that bindItem starts the wave. An index outside the list clears
   * all items. Example: in a list of 4 where index 2 is not yet current, items 0, 1 and 3 get both
   * flags false, item 2 gets both true, then notifyDataSetChanged runs.
   */
  public void startPlaying(int index) {
    if (CollectionUtil.isNotEmpty(infoList)) {
      boolean needsRefresh = true;
      int i = 0;
      while (true) {
        if (i >= infoList.size()) {
          break;
        }
        InformationInfo informationInfo = infoList.get(i);
        if (informationInfo != null) {
          if (!informationInfo.isPlayingInformation || i != index) {
            if (index == i) {
              informationInfo.isPlayingInformation = true;
              informationInfo.isPlaying = true;
            } else {
              informationInfo.isPlayingInformation = false;
              informationInfo.isPlaying = false;
            }
          } else {
            // The item is already the current one: only refresh it and resume its animation.
            informationInfo.isPlaying = true;
            refreshItem(i);
            resumeAnimator();
            needsRefresh = false;
            break;
          }
        }
        i++;
      }
      if (needsRefresh) {
        notifyDataSetChanged();
      }
    }
  }

  /**
   * Only stops the wave if index is the current row. isPlayingInformation stays set, so a rebind
   * still shows the wave view but doesn't start it. The animator is paused in every case.
   */
  public void pausePlaying(int index) {
    if (CollectionUtil.isNotEmpty(infoList)) {
      for (int i = 0; i < infoList.size(); i++) {
        InformationInfo informationInfo = infoList.get(i);
        if (informationInfo != null && index == i && informationInfo.isPlayingInformation) {
          informationInfo.isPlaying = false;
          break;
        }
      }
    }
    pauseAnimator();
  }

  @Override
  public int getDataCount() {
    return infoList.size();
  }

  /**
   * One animator serves the whole adapter: each call cancels it and moves its single update
   * listener to the given view, so only the most recently bound playing row animates. Each 400 ms
   * cycle sets the level from 0 to 1 and restarts, forever.
   */
  public final void startWaveAnimation(final ChartRectView chartRectView) {
    if (animator == null) {
      animator = ValueAnimator.ofFloat(0.0f, 1.0f);
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.setRepeatMode(ValueAnimator.RESTART);
      animator.setDuration(400L);
    }
    animator.cancel();
    animator.removeAllUpdateListeners();
    animator.addUpdateListener(valueAnimator -> chartRectView.setLevel((Float) valueAnimator.getAnimatedValue()));
    animator.start();
  }

  public final void pauseAnimator() {
    if (animator != null) {
      animator.pause();
    }
  }

  public final void resumeAnimator() {
    if (animator != null) {
      animator.resume();
    }
  }

  @Override
  public ViewHolder createItem(ViewGroup viewGroup, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.talk_list_item, viewGroup, false);
    return new ViewHolder(view);
  }

  @Override
  public void bindItem(ViewHolder viewHolder, int position) {
    InformationInfo informationInfo = infoList.get(position);
    if (informationInfo == null) {
      return;
    }
    viewHolder.titleText.setText(informationInfo.talk_info_title);
    // Positions are zero-based, so position 0 shows "1.".
    viewHolder.indexText.setText((position + 1) + ".");
    if (informationInfo.isPlayingInformation) {
      viewHolder.indexText.setVisibility(View.GONE);
      viewHolder.waveView.setVisibility(View.VISIBLE);
      if (informationInfo.isPlaying) {
        startWaveAnimation(viewHolder.waveView);
      }
    } else {
      viewHolder.waveView.setVisibility(View.GONE);
      viewHolder.indexText.setVisibility(View.VISIBLE);
    }
    viewHolder.container.setOnClickListener(new ItemClickListener(this, position));
  }

  public interface TalkListListener {
    void onInfoClick(int index);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    public View container;
    public TextView indexText;
    public TextView titleText;
    public ChartRectView waveView;

    public ViewHolder(View view) {
      super(view);
      container = view.findViewById(R.id.ll_container);
      titleText = view.findViewById(R.id.content_text);
      indexText = view.findViewById(R.id.index_text);
      waveView = view.findViewById(R.id.wave_view);
    }
  }

  public void clearPlaying() {
    for (int i = 0; i < infoList.size(); i++) {
      InformationInfo informationInfo = infoList.get(i);
      if (informationInfo != null) {
        informationInfo.isPlayingInformation = false;
        informationInfo.isPlaying = false;
      }
    }
    notifyDataSetChanged();
  }
}
