/*
 * Feeds a list with rows built from NewRSSItem entries, where each row shows one story or, when
 * the item is not single, two stories side by side. addItem appends an item and asks the list to
 * redraw. getView builds each row from scratch and fills the left story's text and image. For
 * two-story items it also fills the right side from the item's "2" fields. Taps go back to the
 * hosting NewRSSActivity through openDetailView, so the context given to the constructor must be
 * that activity.
 */
package com.norvario.montgomerycounty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewRSSAdapter extends BaseAdapter {
    
    private Context context;
    private LayoutInflater mInflater;
    private NewRSSActivity activity;
    private List<NewRSSItem> items = new ArrayList<NewRSSItem>();
     
    public NewRSSAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        // This cast throws ClassCastException unless the context is a NewRSSActivity, and every
        // click handler below depends on it.
        this.activity = (NewRSSActivity)context;
    }
     
    public void addItem(NewRSSItem it) {
    	items.add(it); 
    	// Every single add triggers a refresh, so adding n items one by one redraws the list n
    	// times.
    	notifyDataSetChanged();
    }
 
    public int getCount() {
        return items.size();
    }
 
    public NewRSSItem getItem(int position) {
        return items.get(position);
    }
 
    public long getItemId(int position) {
        // Items are only ever appended, so an item's position, and with it its id, stays the same.
        return position;
    }
 
    @SuppressLint({ "InflateParams", "NewApi" })
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder = new ViewHolder();
        final NewRSSItem rssItem = items.get(position);
        // convertView is not used, so every call inflates a fresh row from the layout's defaults.
        // The holder stored as a tag is not read back in this method.
        View objView = mInflater.inflate(R.layout.newrsscellsingle, null);
        holder.title = (TextView)objView.findViewById(R.id.rss_title);
        holder.text = (TextView)objView.findViewById(R.id.rss_text);
        holder.date = (TextView)objView.findViewById(R.id.rss_date);
        holder.image = (ImageView)objView.findViewById(R.id.image);
        holder.cell = (LinearLayout)objView.findViewById(R.id.llcell);
        holder.leftSide = (RelativeLayout)objView.findViewById(R.id.leftSide);
        holder.rightSide = (RelativeLayout)objView.findViewById(R.id.rightSide);
        holder.title2 = (TextView)objView.findViewById(R.id.title2);
        holder.text2 = (TextView)objView.findViewById(R.id.text2);
        holder.date2 = (TextView)objView.findViewById(R.id.date2);
        holder.image2 = (ImageView)objView.findViewById(R.id.image2);
        objView.setTag(holder);
        
        
        // A null title shows as empty text. Any other title is parsed as HTML, so tags and
        // entities render as styled text.
        if (rssItem.getTitle() == null) {
        	holder.title.setText("");
        } else {
        	holder.title.setText(Html.fromHtml(rssItem.getTitle()));
        }

        if (rssItem.getDescription() == null) {
        	holder.text.setText("");
        } else {
        	holder.text.setText(Html.fromHtml(rssItem.getDescription()));
        }

        // Dates longer than 25 characters are cut to their first 25. For example, a 31-character
        // date keeps characters 0 to 24.
        if (rssItem.getDate() == null) {
        	holder.date.setText("");
        } else if (rssItem.getDate().length() > 25) {
        	holder.date.setText(rssItem.getDate().substring(0, 25));
        } else {
        	holder.date.setText(rssItem.getDate());
        }

        
        // Image choice: with no URL the view is hidden. A bitmap already stored on the item wins
        // whether or not the device is online. Otherwise, when online, Picasso loads the URL; when
        // offline, the view is hidden.
        if (rssItem.getImageURL() != null) {

        	if (CheckConnectivity.check(context)) {
        		
        		if (rssItem.getBitmap() != null) {
                	
        			holder.image.setImageBitmap(rssItem.getBitmap());
                	
                } else {
                	Picasso.with(context).load(rssItem.getImageURL()).into(holder.image);
                }
        	} else {
        		if (rssItem.getBitmap() != null) {
                	
        			holder.image.setImageBitmap(rssItem.getBitmap());
                	
                } else {
                	holder.image.setVisibility(View.GONE);
                }
        	}
            
            
        } else {
        	holder.image.setVisibility(View.GONE);
        }
        
        // A single item makes the whole cell clickable and opens the item itself.
        if (rssItem.isSingle() == true) {
        	holder.cell.setOnClickListener(new OnClickListener() {

    	        @Override
    	        public void onClick(View arg0) {
    	            
    	            activity.openDetailView(rssItem);
    	        }
    	    });
        	
        } else {
        	
        	//Second cell
        	holder.rightSide.setVisibility(View.VISIBLE);
        	// The right side repeats the left side's rules for null text, date cutting and image
        	// choice, using the "2" fields.
        	if (rssItem.getTitle2() == null) {
            	holder.title2.setText("");
            } else {
            	holder.title2.setText(Html.fromHtml(rssItem.getTitle2()));
            }

            if (rssItem.getDescription2() == null) {
            	holder.text2.setText("");
            } else {
            	holder.text2.setText(Html.fromHtml(rssItem.getDescription2()));
            }

            if (rssItem.getDate2() == null) {
            	holder.date2.setText("");
            } else if (rssItem.getDate2().length() > 25) {
            	holder.date2.setText(rssItem.getDate2().substring(0, 25));
            } else {
            	holder.date2.setText(rssItem.getDate2());
            }

            
            if (rssItem.getImageURL2() != null) {

            	if (CheckConnectivity.check(context)) {
            		
            		if (rssItem.getBitmap2() != null) {
                    	
            			holder.image2.setImageBitmap(rssItem.getBitmap2());
                    	
                    } else {
                    	Picasso.with(context).load(rssItem.getImageURL2()).into(holder.image2);
                    }
            	} else {
            		if (rssItem.getBitmap2() != null) {
                    	
            			holder.image2.setImageBitmap(rssItem.getBitmap2());
                    	
                    } else {
                    	holder.image2.setVisibility(View.GONE);
                    }
            	}
                
                
            } else {
            	holder.image2.setVisibility(View.GONE);
            }
	        
	        // In two-story rows only the left half opens rssItem; the cell itself gets no listener
	        // here.
	        holder.leftSide.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	               activity.openDetailView(rssItem);
	            }
	        });
			
	        //Right cell
	        holder.rightSide.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	            	
	            	// openDetailView takes one item, so the right story's position2, title2,
	            	// description2, date2 and image2 are copied into the primary fields of a new
	            	// item. URL2, imageURL2 and bitmap2 are not copied, so the new item keeps the
	            	// no-arg constructor's empty url and a null imageURL.
	            	NewRSSItem item2 = new NewRSSItem();
	            	
	            	item2.setPosition(rssItem.getPosition2());
	            	item2.setTitle(rssItem.getTitle2());
	            	item2.setDescription(rssItem.getDescription2());
	            	item2.setDate(rssItem.getDate2());
	            	item2.setImage(rssItem.getImage2());
	               activity.openDetailView(item2);
	            }
	        });
        }

        return objView;
    }
 
    /**
     * Holds one row's views, with the left story's views first and the right story's views,
     * suffixed 2, after them.
     */
    static class ViewHolder {
        TextView title;
        TextView text;
        TextView date;
        ImageView image;
        LinearLayout cell;
        
        RelativeLayout leftSide;
        RelativeLayout rightSide;
        TextView title2;
        TextView text2;
        TextView date2;
        ImageView image2;
    }
    
}
