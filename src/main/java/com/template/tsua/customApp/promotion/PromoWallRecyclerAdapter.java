package com.template.tsua.customApp.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.template.tsua.launcher3.R;

import java.util.ArrayList;

/**
 * Shows row i with appTitles[i] and the icon at appIconLinks[i]. A tap reports the row index to
 * the listener given to the constructor.
 */
public class PromoWallRecyclerAdapter extends
		RecyclerView.Adapter<PromoWallRecyclerAdapter.ViewHolder> {

	/**
	 * Static, so every instance shares one listener. The most recent constructor call wins.
	 */
	private static ListViewClickListener itemClickListener;
	private ArrayList<String> appTitles;
	private ArrayList<String> appCategories;
	private ArrayList<String> appIconLinks;
	private ArrayList<String> appMarketLinks;
	private int numberOfElements;
	private Context mContext;


	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		TextView txtlatestAppTitle;
		ImageView latestAppIcon;
		
		public ViewHolder(View itemView) {
			super(itemView);

			itemView.setOnClickListener(this);
			txtlatestAppTitle = (TextView) itemView.findViewById(R.id.latestAppTitle);
			latestAppIcon = (ImageView) itemView.findViewById(R.id.latestAppIcon);
		}

		@Override
		public void onClick(View v) {
			 // The reported position indexes the lists given to the constructor. The activity uses
			 // it to look up appMarketLinks.
			 itemClickListener.listViewClickListener(v, getPosition());
		}

	}
	
	public PromoWallRecyclerAdapter(Context context, ListViewClickListener itemListener, 
									ArrayList<String> titles, ArrayList<String> iconLinks, 
									ArrayList<String> marketLinks, ArrayList<String> category) {

		mContext = context;
		itemClickListener = itemListener;
		appTitles = titles;
		appIconLinks = iconLinks;
		appMarketLinks = marketLinks;
		appCategories = category;
		numberOfElements = appMarketLinks.size();
	}

	// Create new views (invoked by the layout manager)
	@Override
	public PromoWallRecyclerAdapter.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {

		// create a new view

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_wall_item, parent, false);
		return new PromoWallRecyclerAdapter.ViewHolder(view);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(PromoWallRecyclerAdapter.ViewHolder viewHolder, int position) {


		viewHolder.txtlatestAppTitle.setText(appTitles.get(position));
		// A time-based signature and disabled caches make every bind fetch the icon again.
		Glide.with(mContext).
				setDefaultRequestOptions(new RequestOptions().
						signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).
						diskCacheStrategy(DiskCacheStrategy.NONE).
						skipMemoryCache(true).
						placeholder(R.drawable.loading))
				.load(appIconLinks.get(position)).into(viewHolder.latestAppIcon);
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// The count follows appMarketLinks. appTitles and appIconLinks must be at least as long,
		// which holds when the parser fills them together.
		return appMarketLinks.size();
	}

	public interface ListViewClickListener {
		public void listViewClickListener(View v, int position);
	}
}
