/*
 * Fills a GridView with maps parsed from the "list" key of Utils.HOUSE_JSON and shows them through
 * SetTiltedAdapter. onCreateView inflates the layout, resets pageNo1 to 1, creates a fresh adapter
 * and starts MyTask1. The task parses in doInBackground and, in onPostExecute, refills list1 and
 * attaches the adapter on the first load. doInBackground does not read the execute arguments.
 */
package com.TelriLia.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.TelriLia.Adapter.SetTiltedAdapter;
import com.TelriLia.util.JsonTools;
import com.TelriLia.util.Utils;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class SetTilteFragment1 extends Fragment {
	private GridView mListView1;
	private SetTiltedAdapter mAdapter;
	private ArrayList<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
	public ImageLoader loader;
	private int pageNo1 = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
																																				
		// Inflated with a null parent, so no container layout parameters are applied to the root.
		View view = inflater.inflate(R.layout.fragment_set_tilte1, null);
		loader = ImageLoader.getInstance();
		pageNo1 = 1;
		mListView1 = (GridView) view.findViewById(R.id.add_coterie_gridview);
		mAdapter = new SetTiltedAdapter(getActivity(),loader);
		new MyTask1().execute("","" + pageNo1);
		return view;
		
	}

	/**
	 * 从本地 JSON 读取列表数据并显示
	 */
	class MyTask1 extends AsyncTask<String, Void, ArrayList<Map<String, Object>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected ArrayList<Map<String, Object>> doInBackground(String... params) {
			// The cast requires JsonTools.listKeyMaps to return an ArrayList; each map becomes one
			// adapter row.
			ArrayList<Map<String, Object>> mList = (ArrayList<Map<String, Object>>) JsonTools.listKeyMaps("list",Utils.HOUSE_JSON);
			
			return mList;
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			// Replaces the rows of an earlier view, so a recreated view shows each row once.
			// addAll needs a non-null result.
			list1.clear();
			list1.addAll(result);
			mAdapter.bindData(list1);
			// Because onCreateView resets pageNo1, every newly created view gets its fresh adapter
			// attached exactly once.
			if (pageNo1 == 1) {
				mListView1.setAdapter(mAdapter);
			}
			pageNo1++;
			mAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
}
