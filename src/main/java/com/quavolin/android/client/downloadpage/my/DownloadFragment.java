/*
 * Fragment that hosts the download list. It inflates its layout, attaches a DownloadAdapter built
 * from the host activity and this fragment, and shows an empty tip when the adapter has no rows.
 * Each IBatchDel callback is forwarded to the adapter. The host must be a DownloadActivity,
 * because both onAttach and onViewCreated cast to it. The adapter is released in onDestroy.
 */
package com.quavolin.android.client.downloadpage.my;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavolin.android.client.component.activity.WrapActivity;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.core.utils.TipUtils;

public class DownloadFragment extends Fragment implements View.OnClickListener, WrapActivity.IBatchDel {

	private static final String TAG = DownloadFragment.class.getSimpleName();


	private ListView listView;
	private LinearLayout mNullTip;
	private DownloadActivity mActivity;

	private DownloadAdapter adapter;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity is cast to DownloadActivity, which throws if it is another type.
		mActivity = (DownloadActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_download, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.list);
		// The adapter is created before checkAdapterEmpty runs, so that first check sees a
		// non-null adapter.
		adapter = new DownloadAdapter((DownloadActivity) getActivity(),this);
		listView.setAdapter(adapter);
		mNullTip = (LinearLayout)view.findViewById(R.id.linearlayout_null_tip_download);
		TextView textView = (TextView)view.findViewById(R.id.download_null_tv_id);
		// The empty-tip text is built by TipUtils.getTipMessage from a key and a string resource.
		textView.setText(TipUtils.getTipMessage("700000", R.string.tip_download__null_msg));
		checkAdapterEmpty();
	}


	@Override
	public void onClick(View v) {

	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}


	@Override
	public void onShowEditState() {
		adapter.onShowEditState();
	}

	@Override
	public void onCancelEditState() {
		adapter.onCancelEditState();
		// Emptiness is checked again after edit mode ends, since deletions may have emptied the
		// list.
		checkAdapterEmpty();
	}

	@Override
	public void onDoBatchDelete() {
		adapter.onDoBatchDelete();
	}

	@Override
	public void onSelectAll() {
		adapter.onSelectAll();
	}

	@Override
	public boolean onIsAdapterEmpty() {
		return adapter.onIsAdapterEmpty();
	}

	@Override
	public void onClearSelectAll() {
		adapter.onClearSelectAll();
	}

	@Override
	public int onSelectNum() {
		return adapter.onSelectNum();
	}

	/**
	 * With no adapter, the tip is shown and the list is hidden. Otherwise only the tip's
	 * visibility changes and the list visibility is left as it is.
	 */
	public void checkAdapterEmpty() {
		if (adapter == null) {
			mNullTip.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			return;
		}
		boolean isAdapterEmpty = adapter.isEmpty();
		if (isAdapterEmpty) {
			mNullTip.setVisibility(View.VISIBLE);
		} else {
			mNullTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Called after one section's cursor reloaded; the tip shows only when both sections are empty,
	 * which also refreshes the activity's batch-delete view.
	 */
	public void checkAdapterEmpty(Cursor cursor) {
		if (adapter == null) {
			return;
		}
		if(adapter.isEmpty()){
			mNullTip.setVisibility(View.VISIBLE);
			mActivity.updateBatchDelView();
		}else {
			mNullTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onDestroy can run without onViewCreated having created the adapter, so a null adapter is
		// skipped.
		if (adapter != null) {
			adapter.destroy();
		}
	}
}
