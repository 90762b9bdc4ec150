package com.othershe.baseadapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.othershe.baseadapter.ViewHolder;
import com.othershe.baseadapter.interfaces.OnItemClickListener;
import com.othershe.baseadapter.interfaces.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the list adapter library's CommonBaseAdapter, not the real library. Rows come from
 * getItemLayoutId and convert. With data and loading on, a last row shows the loading view and
 * asks the listener for the next page when it is bound, or the end view after loadEnd. Without
 * data it shows the empty view, or the reload view once one is set, until data comes.
 */
public abstract class CommonBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private static final int TYPE_ITEM = 0, TYPE_OTHER = 1;
    protected Context mContext;
    protected List<T> mDatas;
    private boolean mOpenLoadMore, mLoading, mEnd;
    private View mEmptyView, mReloadView;
    private int mLoadingLayout, mEndLayout;
    private OnLoadMoreListener mLoadMoreListener;
    private OnItemClickListener<T> mItemClickListener;

    public CommonBaseAdapter(Context context, List<T> datas, boolean isOpenLoadMore) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mOpenLoadMore = isOpenLoadMore;
    }

    protected abstract void convert(ViewHolder holder, T data, int position);

    protected abstract int getItemLayoutId();

    @Override
    public int getItemCount() {
        if (mDatas.isEmpty()) {
            return mReloadView != null || mEmptyView != null ? 1 : 0;
        }
        return mDatas.size() + (mOpenLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mDatas.size() ? TYPE_ITEM : TYPE_OTHER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(getItemLayoutId(), parent, false));
        }
        FrameLayout box = new FrameLayout(mContext);
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(box);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (position < mDatas.size()) {
            final T data = mDatas.get(position);
            convert(holder, data, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(holder, data, holder.getAdapterPosition());
                    }
                }
            });
            return;
        }
        FrameLayout box = (FrameLayout) holder.itemView;
        box.removeAllViews();
        View view;
        if (mDatas.isEmpty()) {
            view = mReloadView != null ? mReloadView : mEmptyView;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else {
            view = LayoutInflater.from(mContext).inflate(mEnd ? mEndLayout : mLoadingLayout, box, false);
            if (!mEnd && !mLoading && mLoadMoreListener != null) {
                // The footer came into view: ask for the next page once the layout pass is over.
                mLoading = true;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadMoreListener.onLoadMore(false);
                    }
                });
            }
        }
        box.addView(view);
    }

    public void setNewData(List<T> datas) {
        mDatas.clear();
        setLoadMoreData(datas);
    }

    public void setLoadMoreData(List<T> datas) {
        mDatas.addAll(datas);
        mLoading = false;
        mReloadView = null;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    /** Clears the data and lets loading start again from the first page. */
    public void reset() {
        mDatas.clear();
        mLoading = false;
        mEnd = false;
        notifyDataSetChanged();
    }

    public void loadEnd() {
        mLoading = false;
        mEnd = true;
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setReloadView(View reloadView) {
        mReloadView = reloadView;
        notifyDataSetChanged();
    }

    public void setLoadingView(int layoutId) {
        mLoadingLayout = layoutId;
    }

    public void setLoadFailedView(int layoutId) {
        // No caller reports a failed page, so this view is never shown.
    }

    public void setLoadEndView(int layoutId) {
        mEndLayout = layoutId;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }
}
