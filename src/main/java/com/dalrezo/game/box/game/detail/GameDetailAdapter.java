/*
 * Binds the flat list of GameInfo rows for one game's detail page, picking one of six row layouts
 * by item type and filling that layout's views in convert. The type ids 0 to 5 registered in the
 * constructor are the same itemTypeId values the presenter sets on the rows it builds. Screenshot
 * rows don't read their own item; they show a list kept on this adapter through setGameScreenshot,
 * drawn by one shared child adapter. The updateItem overloads let download and follow events
 * re-apply the action state of a single visible row.
 */
package com.dalrezo.game.box.game.detail;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.game.GameViewHolder;
import com.dalrezo.game.box.lib.glide.GlideRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情适配器。
 */
public class GameDetailAdapter extends BaseMultiItemQuickAdapter<GameInfo, GameDetailAdapter.ViewHolder> {
    /**
     * Every ViewHolder with a recycler_view of this adapter shares this one screenshot adapter.
     */
    private GameScreenshotAdapter mGameScreenshotAdapter;
    /**
     * Handed in by the owner and passed on to the screenshot adapter, so every image load here
     * follows the owner's Glide lifecycle.
     */
    private final GlideRequests mGlide;
    /**
     * Created by the first setGameScreenshot call and refilled in place after that; until then it
     * is null, and a screenshot row bound earlier passes that null to setNewData.
     */
    private List<String> mGameScreenshot;

    public GameDetailAdapter(GlideRequests glide) {
        // Starts with no data; the rows arrive later through setNewData from the fragment.
        super(null);
        mGlide = glide;

        // These ids must match the itemTypeId values the presenter gives its rows, or a row has no
        // layout registered for it.
        addItemType(0, R.layout.item_game_tiny);
        addItemType(1, R.layout.item_game_detail_screenshot);
        addItemType(2, R.layout.item_game_detail_desc);
        addItemType(3, R.layout.item_game_detail_faq);
        addItemType(4, R.layout.item_section_game_text1);
        addItemType(5, R.layout.item_game_medium);
    }

    @Override
    protected void convert(final ViewHolder holder, final GameInfo item) {
        // The root view's tag holds the holder, so code that has only the view can reach the
        // holder and its bound item.
        holder.mView.setTag(holder);
        holder.mItem = item;

        switch (holder.getItemViewType()) {
            case 0:
                // Entries without an id are hidden instead of bound, so no icon load, title or
                // action state is set for them.
                if (TextUtils.isEmpty(holder.mItem.id)) {
                    holder.invisible();
                } else {
                    mGlide.load(holder.mItem.getAppIcon()).appIcon().into(holder.mIcon);
                    holder.mTitle.setText(holder.mItem.getAppName());
                    // The action state is set again later through updateItem whenever a matching
                    // download or follow event arrives.
                    holder.updateActionState(mContext);
                }
                break;
            case 1:
                // Every screenshot row shows the adapter-wide list, not the item's own screenshot
                // field; the fragment fills that list from the first row before calling
                // setNewData.
                getGameScreenshotAdapter().setNewData(mGameScreenshot);
                break;
            case 2:
                holder.mDesc.setText(holder.mItem.getDesc());
                // The text is laid out in full, and its lines are counted once the row is laid out:
                // before that the count is 0. Text longer than five lines is cut to five with an
                // ellipsis, and the expand button is shown.
                holder.mDesc.setMaxLines(Integer.MAX_VALUE);
                holder.mDesc.post(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.mDesc.getLineCount() > 5) {
                            holder.mDesc.setMaxLines(5);
                            holder.mDesc.setEllipsize(TextUtils.TruncateAt.END);
                            holder.mMore.setText(R.string.expand_all);
                            holder.mMore.setVisibility(View.VISIBLE);
                        } else {
                            holder.mMore.setVisibility(View.GONE);
                        }
                    }
                });

                // A new listener is attached on every bind, so its flag starts at true again and
                // the first click after a rebind always expands the text.
                holder.mMore.setOnClickListener(new View.OnClickListener() {
                    // True while the description is collapsed to five lines.
                    Boolean flag = true;

                    @Override
                    public void onClick(View v) {
                        if (flag) {
                            flag = false;
                            // The ellipsis and the line limit are both lifted, so the full text
                            // shows.
                            holder.mDesc.setEllipsize(null);
                            holder.mDesc.setMaxLines(Integer.MAX_VALUE);
                            holder.mMore.setText(R.string.collapse);
                        } else {
                            flag = true;
                            holder.mDesc.setEllipsize(TextUtils.TruncateAt.END);
                            holder.mDesc.setMaxLines(5);
                            holder.mMore.setText(R.string.expand_all);
                        }
                    }
                });
                break;
            case 3:
                // Three labelled lines in one subtitle: version name, then publish time, then
                // features, each after its own string resource and separated by newlines.
                String text = mContext.getString(R.string.current_version) + holder.mItem.getVersionName()
                    + "\n" + mContext.getString(R.string.update_info) + holder.mItem.getPublishTime()
                    + "\n" + mContext.getString(R.string.service_info) + holder.mItem.getFeatures();
                holder.mSubTitle.setText(text);

                // Registers the feedback button, so its taps reach the fragment's onItemChildClick
                // under btn_feedback.
                holder.addOnClickListener(R.id.btn_feedback);
                break;
            case 4:
                holder.show(holder.mItem);
                // The you_may_also_like header is shown as plain text; any other header title is
                // partly coloured.
                if (holder.mItem.getItemTypeName().equals(mContext.getString(R.string.you_may_also_like))) {
                    holder.mTitle.setText(holder.mItem.getItemTypeName());
                } else {
                    SpannableString ss = new SpannableString(holder.mItem.getItemTypeName());
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent));
                    // The accent colour covers the characters from index 2 up to four before the
                    // end. For example, a 12-character title gets indexes 2 through 7 coloured.
                    ss.setSpan(colorSpan, 2, holder.mItem.getItemTypeName().length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.mTitle.setText(ss);
                }
                break;
            case 5:
                // Liked-game rows are bound by the holder with the shared Glide requests, then get
                // their current action state.
                holder.show(mContext, mGlide);
                holder.updateActionState(mContext);
                break;
            default:
                break;
        }
    }

    public GameScreenshotAdapter getGameScreenshotAdapter() {
        // The adapter is created on first use and then reused by this adapter's rows.
        if (mGameScreenshotAdapter == null) {
            mGameScreenshotAdapter = new GameScreenshotAdapter(mGlide);
        }

        return mGameScreenshotAdapter;
    }

    /**
     * Copies the given list into the one kept list, replacing its previous contents; screenshot
     * rows pick it up the next time they are bound.
     */
    public void setGameScreenshot(List<String> screenshot) {
        if (mGameScreenshot == null) {
            mGameScreenshot = new ArrayList<>();
        }

        mGameScreenshot.clear();
        mGameScreenshot.addAll(screenshot);
    }

    // Update Item.
    public void updateItem(int position) {
        Log.d(position);

        // -1 stands for a game that isn't in the data, so nothing is refreshed.
        if (position == -1) {
            return;
        }

        // Adapter positions count header views before data rows, so the header count is added.
        // Only a row that is currently laid out has a holder; any other row gets its state when
        // convert binds it again.
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        // Only this adapter's own holder type has updateActionState.
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.updateActionState(mContext);
        }
    }

    /**
     * Both object overloads map their argument to a data index with GameManager.getPosition and
     * then share the int path.
     */
    public void updateItem(DownloadInfo downloadInfo) {
        // With no data there is nothing to search.
        if (getData() == null) {
            return;
        }

        int position = GameManager.getPosition(getData(), downloadInfo);
        updateItem(position);
    }

    public void updateItem(GameInfo gameInfo) {
        if (getData() == null) {
            return;
        }

        int position = GameManager.getPosition(getData(), gameInfo);
        updateItem(position);
    }

    /**
     * 视图持有者
     */
    public class ViewHolder extends GameViewHolder {
        /**
         * Set only when the row layout contains recycler_view; null for every other row type.
         */
        public final RecyclerView mRecyclerView;

        public ViewHolder(View view) {
            super(view);

            mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
            if (mRecyclerView != null) {
                // Screenshots scroll horizontally in a nested list, spaced by an empty-shape
                // divider. Every such list is given the same screenshot adapter.
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                DividerItemDecoration decoration = new DividerItemDecoration(mView.getContext(), DividerItemDecoration.HORIZONTAL);
                decoration.setDrawable(ContextHolder.getDrawable(R.drawable.shape_divider_empty_tiny));
                mRecyclerView.addItemDecoration(decoration);
                mRecyclerView.setAdapter(getGameScreenshotAdapter());
            }
        }
    }
}
