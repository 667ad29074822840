/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter,
 * not served by any registry): one layout per row, convert() binds a row, item and child clicks.
 * Built on the androidx RecyclerView; bindToRecyclerView also takes the support-library one.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    private final int mLayoutResId;
    private final List<T> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    /**
     * Unlike the library, which remembers the RecyclerView and throws when the adapter is bound a
     * second time, this only sets the adapter, so binding twice passes without an error.
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    /** The support-library RecyclerView gets a plain adapter that hands every call to this one. */
    public void bindToRecyclerView(android.support.v7.widget.RecyclerView recyclerView) {
        final android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> bridge =
                new android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>() {
                    @Override
                    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        K holder = BaseQuickAdapter.this.createViewHolder(parent, viewType);
                        holder.itemView.setTag(holder);
                        return new android.support.v7.widget.RecyclerView.ViewHolder(holder.itemView) {
                        };
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
                        BaseQuickAdapter.this.bindViewHolder((K) holder.itemView.getTag(), position);
                    }

                    @Override
                    public int getItemCount() {
                        return BaseQuickAdapter.this.getItemCount();
                    }
                };
        // Only full refreshes reach the support-library list. RecyclerView.AdapterDataObserver's
        // item-range callbacks do nothing by default, so notifyItemChanged, notifyItemInserted and
        // notifyItemRemoved on this adapter leave the bridged list as it was. The library's
        // adapter is attached to that RecyclerView itself and so gets every notification.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                bridge.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(bridge);
    }

    public List<T> getData() {
        return mData;
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // This always builds a plain BaseViewHolder and casts it to K. The library instead creates
        // the subclass K by reflection, so here an adapter declared with a BaseViewHolder subclass
        // as K still receives a plain BaseViewHolder.
        final K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
        holder.setAdapter(this);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
    }
}
