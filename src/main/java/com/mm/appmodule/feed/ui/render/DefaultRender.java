package com.mm.appmodule.feed.ui.render;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.appmodule.feed.ui.BaseTypeRenderAdapter;
import com.mm.appmodule.render.BloomTypeRender;

/**
 * a default render do nothing
 */
public class DefaultRender implements BloomTypeRender<BaseTypeRenderAdapter, DefaultRender.DefaultViewHolder> {
	public DefaultRender() {
	}

	@Override
	public DefaultViewHolder getViewHolder(ViewGroup parent) {
		// An empty view is the holder's item view, so no layout is inflated and nothing is ever
		// bound.
		return new DefaultViewHolder(new View(parent.getContext()));
	}

	/**
	 * Intentionally empty: rows of unknown type are left blank instead of failing.
	 */
	@Override
	public void renderView(BaseTypeRenderAdapter owner, DefaultViewHolder viewHolder, int position) {
		
	}

	static class DefaultViewHolder extends RecyclerView.ViewHolder {
		public DefaultViewHolder(View itemView) {
			super(itemView);
		}
	}
}
