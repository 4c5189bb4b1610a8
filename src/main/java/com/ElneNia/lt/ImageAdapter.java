/*
 * Grid adapter for the answer sheet that draws one cell per entry of the shared
 * Share.test_ans_final list. A "1" entry gets a green cell and any other value a red one, and each
 * cell is labelled with its 1-based number. Reused views are filled in again on each getView call.
 */
package com.ElneNia.lt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.database.DBAdapter;
import com.share.Share;

public class ImageAdapter extends BaseAdapter {
	ImageView img_answer_sheet;
	DBAdapter dba;

	private Context mContext;

	public ImageAdapter(Context c) {
		mContext = c;
		dba = new DBAdapter(c);
	}

	@Override
	public int getCount() {

		// The count follows the shared list, so the list must not change size while the grid is
		// shown.
		return Share.test_ans_final.size();

	}

	@Override
	public Object getItem(int position) {
		return Share.test_ans_final.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		// A recycled view is reused as it is; both the colour and the label are set again below,
		// so no state from an earlier position remains.
		if (convertView == null)

			v = LayoutInflater.from(mContext).inflate(R.layout.row_finish, null);
		else

			v = convertView;

		img_answer_sheet = (ImageView) v.findViewById(R.id.img_answer_sheet);

		TextView txt_answer_sheet = (TextView) v
				.findViewById(R.id.txt_answer_sheet);
		if (Share.test_ans_final.get(position).equals("1")) {

			img_answer_sheet.setBackgroundResource(R.color.green);
		} else {
			img_answer_sheet.setBackgroundResource(R.color.red);
		}

		// Positions start at 0, so position 0 is labelled "1".
		txt_answer_sheet.setText("" + (position + 1));

		return v;
	}

}
