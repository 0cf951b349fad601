/*
 * Turns a list of ResultItem into list rows. Each row is either a result row with a title, a score
 * line and an optional team image, or a blank spacer row when the flag is "1", or a placeholder
 * row for a null item.
 */
package cymeTo.result;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;

import java.util.List;

import jp.co.meisi.ripple20.R;

/**
 * 
 * 対戦結果画面に表示するコンテンツを保持する
 *
 */
public class ResultAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ResultItem> mResultItems;
    
    public void add(ResultItem resultItem) {
        mResultItems.add(resultItem);
    }

	@Override
	public int getCount() {
		return mResultItems.size();
	}
	
	@Override
	public ResultItem getItem(int position) {
		return mResultItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
        return position;
    }

    /**
     * The list is stored by reference, so getCount and getView see add and any other change made
     * to it.
     */
    public ResultAdapter(Context context, List<ResultItem> objects) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResultItems = objects;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. The blank and null
        // cases replace this row with another layout.
        View view=mInflater.inflate(R.layout.result_list_row, null);
        
        ResultItem item = getItem(position);
        if (item != null) {
        	if (item.getBlankFlg().equals("1")) {
        		view = mInflater.inflate(R.layout.menu_list_row_blank, null);
        	} else { 
		    	AQuery aq = new AQuery(view);
		    	aq.id(R.id.menu_list_title).text(item.getTitle());
		    	// For example, description "2-1" and subtitle "S" give "スコア 2-1 （S）".
		    	aq.id(R.id.menu_list_descr).text("スコア " + item.getDescription() + " （" + item.getSubTitle() + "）");
		    	Log.v("MAGATAMA", "Team Image" + item.getImage());	
		    	if (item.getImage() != null && item.getImage().length() > 0) {
		    		aq.id(R.id.menu_list_img).image(item.getImage());
		    		aq.id(R.id.menu_list_img).getView().setVisibility(View.VISIBLE);	
		    	} else {
		    		// With no image, the image view is cleared and its progress indicator hidden.
		    		aq.id(R.id.menu_list_img).clear();
		    		aq.id(R.id.menu_loading_progress).visibility(View.INVISIBLE);
		    	}
        	}
        } else {
        	view = mInflater.inflate(R.layout.menu_list_non, null);
        }
        return view;
	}
	
	@Override
	public boolean isEnabled(int position) {
		boolean ret = true;
		// Rows flagged "1" cannot be selected. Every item's flag must be non-null, since it is
		// compared here.
		if (mResultItems.get(position).getBlankFlg().equals("1")) {
			ret = false;
		} else {
			ret = true;
		}
	    return ret;
	 }
}
