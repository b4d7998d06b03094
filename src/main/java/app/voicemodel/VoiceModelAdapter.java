/*
 * Shows voice models in a RecyclerView by overriding HeaderFooterAdapter's createItem, bindItem
 * and getDataCount hooks. bindItem styles each row from its VoiceModelInfo: selection styling from
 * adjustable resource ids, and an icon loaded from the environment's base URL. For
 * OffLinePlayModelInfo items it also shows a progress ring and a "下载中" label while
 * isDownloadModelFile is false. Clicks go through ItemClickListener to the ItemClickCallback given
 * at construction. updateModel swaps one offline item by model_code and refreshes its row;
 * setVoiceModels replaces the whole list.
 */
package app.voicemodel;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.HeaderFooterAdapter;
import app.util.ImageLoader;
import app.network.EnvironmentConfig;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.customview.RoundProgressBar;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class VoiceModelAdapter extends HeaderFooterAdapter<VoiceModelAdapter.VoiceModelViewHolder> {

    public final Context context;
    /**
     * setVoiceModels replaces it and updateModel edits it in place. bindItem and getDataCount read
     * it directly, so a change made anywhere else needs a notify call before it shows.
     */
    public List<VoiceModelInfo> voiceModels;
    /**
     * These are resource ids, not color values: the two colors go through context.getColor and
     * selectedIcon through setImageResource. getColor throws if an id is not a color resource.
     */
    public int unselectedColor;
    public int selectedColor;
    public int selectedIcon;
    /**
     * Never null, because the constructor checks its argument; ItemClickListener reads it through
     * getClickListener.
     */
    public final ItemClickCallback clickListener;

    public interface ItemClickCallback {
        void onItemClick(View view, VoiceModelInfo voiceModel, int index);
    }

    public VoiceModelAdapter(
            Context context,
            List<VoiceModelInfo> mVoiceModels,
            ItemClickCallback clickItemViewListener) {

        super();
        // Each check throws on a null argument before any field is assigned.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(mVoiceModels, "mVoiceModels");
        Intrinsics.checkParameterIsNotNull(clickItemViewListener, "clickItemViewListener");
        this.context = context;
        this.voiceModels = mVoiceModels;
        this.clickListener = clickItemViewListener;

        // 默认的颜色与图标资源
        this.unselectedColor = 2131099932;
        this.selectedColor = 2131099923;
        this.selectedIcon = 2131230948;
    }

    /**
     * None of the three setters notifies the adapter, so rows already on screen keep their old
     * styling until they are bound again.
     */
    public final void setUnselectedColor(int color) {
        this.unselectedColor = color;
    }

    public final void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    public final void setSelectedIcon(int icon) {
        this.selectedIcon = icon;
    }

    @Override
    public VoiceModelViewHolder createItem(ViewGroup viewGroup, int index) {
        // attachToRoot is false so RecyclerView can add the view itself. The index argument is not
        // used, so every row inflates the same layout.
        View itemView = LayoutInflater.from(context)
                .inflate(2131492941, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(cont…      false\n            )");
        return new VoiceModelViewHolder(itemView);
    }

    @Override
    public int getDataCount() {
        // Counts data rows only, from the current list.
        return this.voiceModels.size();
    }

    @Override
    public void bindItem(VoiceModelViewHolder viewHolder, final int position) {
        TextView tvModelName;
        final VoiceModelInfo voiceModel = this.voiceModels.get(position);
        // Options are built fresh on each bind, so a signature or cache setting from one row can't
        // carry over to another; the placeholder and the error image share one resource.
        RequestOptions options = new RequestOptions();
        options.placeholder(2131230910);
        options.error(2131230910);

        // 设置选中背景以及字体颜色
        if (voiceModel.isSelect) {
            if (viewHolder != null) {
                ImageView selectBg = viewHolder.getSelectBg();
                if (selectBg != null) {
                    selectBg.setImageResource(selectedIcon);
                }
            }
            if (viewHolder != null) {
                ImageView selectBg = viewHolder.getSelectBg();
                if (selectBg != null) {
                    selectBg.setVisibility(View.VISIBLE);
                }
            }
            if (viewHolder != null) {
                tvModelName = viewHolder.getModelNameView();
                if (tvModelName != null) {
                    tvModelName.setTextColor(context.getColor(selectedColor));
                }
            }
            if (viewHolder != null) {
                tvModelName = viewHolder.getModelNameView();
                if (tvModelName != null) {
                    TextPaint paint = tvModelName.getPaint();
                    if (paint != null) {
                        paint.setFakeBoldText(true);
                    }
                }
            }
        } else {
            if (viewHolder != null) {
                ImageView selectBg = viewHolder.getSelectBg();
                if (selectBg != null) {
                    // INVISIBLE rather than GONE keeps the background's space, so a row keeps its
                    // size when selection changes.
                    selectBg.setVisibility(View.INVISIBLE);
                }
            }
            if (viewHolder != null) {
                tvModelName = viewHolder.getModelNameView();
                if (tvModelName != null) {
                    tvModelName.setTextColor(context.getColor(unselectedColor));
                }
            }
            if (viewHolder != null) {
                tvModelName = viewHolder.getModelNameView();
                if (tvModelName != null) {
                    TextPaint paint = tvModelName.getPaint();
                    if (paint != null) {
                        paint.setFakeBoldText(false);
                    }
                }
            }
        }
        // Offline models load their icon from the /listen-server/ path and the others from
        // /talk-server/, both on getBaseUrl(0).
        if (voiceModel instanceof OffLinePlayModelInfo) {
            OffLinePlayModelInfo offLineModelInfo = (OffLinePlayModelInfo) voiceModel;
            // Using modelImgUpdateTime as the signature changes the image cache key when that
            // value changes, so a new image at the same URL replaces the cached one.
            options.signature(new ObjectKey(offLineModelInfo.modelImgUpdateTime));
            ImageLoader.loadImage(EnvironmentConfig.getInstance().getBaseUrl(0) + "/listen-server/" + voiceModel.model_img_url, viewHolder != null ? viewHolder.getAssistantIcon() : null, options);
            // 如果离线模型没有下载好
            if (!offLineModelInfo.isDownloadModelFile) {
                // 显示下载进度条
                if (viewHolder != null) {
                    // The ring is shown with the stored progress whenever the model file is
                    // missing, even when the progress is 0.
                    RoundProgressBar downloadProgress = viewHolder.getDownloadProgress();
                    if (downloadProgress != null) {
                        downloadProgress.setVisibility(View.VISIBLE);
                    }
                }
                if (viewHolder != null) {
                    RoundProgressBar downloadProgress = viewHolder.getDownloadProgress();
                    if (downloadProgress != null) {
                        downloadProgress.setProgress(offLineModelInfo.downloadProcess);
                    }
                }
                int progress = offLineModelInfo.downloadProcess;
                // Only 1 to 99 counts as downloading and replaces the name. For example, 89 (the
                // cap OfflineDownloadListener uses during a download) shows "下载中", while 0, as
                // after a failure, shows model_name.
                if (1 <= progress && 99 >= progress) {
                    if (viewHolder != null) {
                        TextView modelNameView = viewHolder.getModelNameView();
                        if (modelNameView != null) {
                            modelNameView.setText("下载中");
                        }
                    }
                } else if (viewHolder != null) {
                    TextView modelNameView = viewHolder.getModelNameView();
                    if (modelNameView != null) {
                        modelNameView.setText(voiceModel.model_name);
                    }
                }
            } else {
                // The name is restored because a recycled row may still read "下载中"; the ring is
                // hidden with GONE so it frees its space.
                if (viewHolder != null) {
                    TextView modelNameView = viewHolder.getModelNameView();
                    if (modelNameView != null) {
                        modelNameView.setText(voiceModel.model_name);
                    }
                }
                if (viewHolder != null) {
                    View downloadProgress = viewHolder.getDownloadProgress();
                    if (downloadProgress != null) {
                        downloadProgress.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (viewHolder != null) {
                TextView modelNameView = viewHolder.getModelNameView();
                if (modelNameView != null) {
                    modelNameView.setText(voiceModel.model_name);
                }
            }
            // Online model icons are not stored in the disk cache, so a changed image at the same
            // URL is fetched again rather than read from disk.
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            ImageLoader.loadImage(EnvironmentConfig.getInstance().getBaseUrl(0) + "/talk-server/" + voiceModel.model_img_url, viewHolder != null ? viewHolder.getAssistantIcon() : null, options);
            if (viewHolder != null) {
                View downloadProgress = viewHolder.getDownloadProgress();
                if (downloadProgress != null) {
                    downloadProgress.setVisibility(View.GONE);
                }
            }
        }
        // click event
        if (viewHolder != null) {
            LinearLayout rootView = viewHolder.getRootView();
            if (rootView != null) {
                // A new listener on each bind captures this row's item and position, replacing any
                // listener from an earlier bind of the recycled view.
                rootView.setOnClickListener(new ItemClickListener(this, voiceModel, position));
            }
        }
    }

    /**
     * Keeps the given list reference without copying it, then redraws every row.
     */
    public final void setVoiceModels(List<VoiceModelInfo> voiceModels) {
        Intrinsics.checkParameterIsNotNull(voiceModels, "voiceModels");
        this.voiceModels = voiceModels;
        notifyDataSetChanged();
    }

    /**
     * Only OffLinePlayModelInfo updates are applied; any other type is ignored and nothing is
     * refreshed.
     */
    public final void updateModel(VoiceModelInfo voiceModelInfo) {
        Intrinsics.checkParameterIsNotNull(voiceModelInfo, "voiceModelInfo");
        if (voiceModelInfo instanceof OffLinePlayModelInfo) {
            int size = voiceModels.size();
            // Matching uses Intrinsics.areEqual, so null codes compare safely. If no model_code
            // matches, this stays 0, the list is unchanged and row 0 is refreshed. With codes [a,
            // b, c] and b updated, index 1 is replaced and refreshed.
            int refreshPosition = 0;
            for (int i = 0; i < size; i++) {
                if (Intrinsics.areEqual(voiceModelInfo.model_code, voiceModels.get(i).model_code)) {
                    voiceModels.set(i, voiceModelInfo);
                    refreshPosition = i;
                    break;
                }
            }
            refreshItem(refreshPosition);
        }
    }

    public final ItemClickCallback getClickListener() {
        return clickListener;
    }

    public static final class VoiceModelViewHolder extends RecyclerView.ViewHolder {
        public final ImageView assistantIcon;
        public final ImageView selectBg;
        public final RoundProgressBar downloadProgress;
        public final TextView modelNameView;
        public final LinearLayout rootLayout;

        public final ImageView getAssistantIcon() {
            return assistantIcon;
        }

        public final ImageView getSelectBg() {
            return selectBg;
        }

        public final RoundProgressBar getDownloadProgress() {
            return downloadProgress;
        }

        public final TextView getModelNameView() {
            return modelNameView;
        }

        public final LinearLayout getRootView() {
            return rootLayout;
        }

        /**
         * All five views are looked up once per holder. Each result is checked non-null and cast,
         * so a layout missing one of these ids fails here, when the holder is created, not later
         * in bindItem.
         */
        public VoiceModelViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View selectBgView = itemView.findViewById(R.id.iv_select_bg);
            Intrinsics.checkExpressionValueIsNotNull(selectBgView, "itemView.findViewById(R.id.iv_select_bg)");
            this.selectBg = (ImageView) selectBgView;
            View assistantIconView = itemView.findViewById(R.id.iv_assistant);
            Intrinsics.checkExpressionValueIsNotNull(assistantIconView, "itemView.findViewById(R.id.iv_assistant)");
            this.assistantIcon = (ImageView) assistantIconView;
            View modelNameTextView = itemView.findViewById(R.id.tv_model_name);
            Intrinsics.checkExpressionValueIsNotNull(modelNameTextView, "itemView.findViewById(R.id.tv_model_name)");
            this.modelNameView = (TextView) modelNameTextView;
            View rootLayoutView = itemView.findViewById(R.id.root_view);
            Intrinsics.checkExpressionValueIsNotNull(rootLayoutView, "itemView.findViewById(R.id.root_view)");
            this.rootLayout = (LinearLayout) rootLayoutView;
            View downloadProgressView = itemView.findViewById(R.id.download_process);
            Intrinsics.checkExpressionValueIsNotNull(downloadProgressView, "itemView.findViewById(R.id.download_process)");
            this.downloadProgress = (RoundProgressBar) downloadProgressView;
        }
    }
}
