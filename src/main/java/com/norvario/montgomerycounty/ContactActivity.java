/*
 * Shows one contact list, chosen by the launch extra "index", as a list screen whose taps open a
 * dialog of actions. onCreate runs a task that does no background work, so its onPostExecute picks
 * the data source on the main thread. When online and the list is already in memory, it reads the
 * DownloadedLists entry. When online and the list is not loaded, a DownloadTask fetches it first.
 * When offline, it reads the serialized cache file. Each path ends in populateList, which refills
 * the shared posts list from Message objects and installs the row click listener, and then a
 * ContactListFrag or an ErrorFrag is added to R.id.fragment_container. Taps go through
 * openWebsite, call and sendEmail, which each start an Intent.
 */
package com.norvario.montgomerycounty;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends ActionBarList {  
	/**
	 * Rows for the current list, refilled by populateList and handed out by getPosts; the click
	 * listener indexes it by the tapped position at tap time, so its order must match the rows on
	 * screen.
	 */
	private List<ContactItem> posts = new ArrayList<ContactItem>();
	List<Message> list = new ArrayList<Message>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_container);
		
		Bundle extras = getIntent().getExtras();
		// The index selects the entry in DownloadedLists.downloadedLists and names the cache file,
		// getPackageName() + index. For example, package "com.norvario.montgomerycounty" with index 3
		// reads file "com.norvario.montgomerycounty3".
		final int index = extras.getInt("index");
		
		// The title extra is optional; without it the action bar keeps its default title.
		if (extras.containsKey("title"))
			getSupportActionBar().setTitle(extras.getString("title"));
		
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... data) {	
				// No background work is done and the null result is ignored by onPostExecute.
				return null;
			}

			// The lists, fragments and listeners are set up on the UI thread, after the task has run.
			@Override
			protected void onPostExecute(String result) {
				// A screen that was closed takes no fragment; one that was only left shows it on return.
				if (getSupportFragmentManager().isDestroyed())
					return;
				// Connectivity only picks the source: online uses the in-memory lists or a
				// download, offline uses the file cache.
				boolean isConnected = CheckConnectivity.check(getApplicationContext());
				 if(isConnected){
					 if (DownloadedLists.downloadedLists != null) {
						 // The entry is already in memory, so no network call is made and the list
						 // is filled from DownloadedLists directly.
						 if (DownloadedLists.downloadedLists.get(index) != null) {
							 populateList(index, false);
							 getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ContactListFrag()).commitAllowingStateLoss();
						 } else {
							try {
								// The entry at index is missing, so DownloadTask fetches it and
								// then fills the list and adds the fragment itself; this branch
								// adds nothing more once execute returns.
								DownloadTask downloader = new DownloadTask(index);
								downloader.execute((Void) null);
							} catch (Exception e) {
								e.printStackTrace();
								getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commitAllowingStateLoss();
							}
						 }
					 } else {
							try {
								// With no lists loaded at all, DownloadTask calls downloadLists
								// instead of updating a single entry.
								DownloadTask downloader = new DownloadTask(index);
								downloader.execute((Void) null);
							} catch (Exception e) {
								e.printStackTrace();
								getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commitAllowingStateLoss();
							}
					 }
				 }
				 else{				 
					 try {
						 // When the file read fails, populateList adds an ErrorFrag itself and
						 // leaves posts empty, and the ContactListFrag below is still added.
						 populateList(index, true);
						 getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ContactListFrag()).commitAllowingStateLoss();
					} catch (Exception e) {
						e.printStackTrace();
						// Handles exceptions that escape populateList or the transaction, shown as
						// a no-internet error because this is the offline branch.
						getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ErrorFrag(ErrorFrag.NO_INTERNET)).commitAllowingStateLoss();
					}
				 }
			}
		};
		task.execute();
	}

	/**
	 * Fetches off the main thread and then fills the list; index is fixed at construction, so the
	 * result is read from the same slot the fetch asked for.
	 */
	class DownloadTask extends AsyncTask<Void, Void, Void> {
		int index;
		
		public DownloadTask (int ind) {
			index = ind;
		}
		
		@Override
		protected Void doInBackground(Void... data) {	
			// downloadedLists is shared static state: when it is null nothing is loaded yet and
			// downloadLists is called, otherwise updateList is called for index alone.
			if (DownloadedLists.downloadedLists == null) {
				DownloadedLists.downloadLists(getApplicationContext());
			} else {
				DownloadedLists.updateList(index, getApplicationContext());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {		
			// This runs after doInBackground, so populateList reads the entry the download just
			// stored. A screen that was closed meanwhile takes no fragment.
			if (getSupportFragmentManager().isDestroyed())
				return;
			populateList(index, false);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ContactListFrag()).commitAllowingStateLoss();
		}
	}
		 
	/**
	 * Builds posts from one list of Message objects, read from the cache file when useCache is
	 * true and from DownloadedLists otherwise, then sets the row click listener. Each detail field
	 * appears only where it differs from the entry before it, so a run of contacts sharing one
	 * address lists it once.
	 */
	protected void populateList(int index, boolean useCache) {
		List<Message> list = new ArrayList<Message>();

		if (useCache) {
			try (FileInputStream fis = getApplicationContext().openFileInput(getPackageName() + index);
				 ObjectInputStream ois = new ObjectInputStream(fis)) {
				 list = (List<Message>)ois.readObject();
			} catch (Exception e) {
				// On a failed open or read, list stays the empty list created above, so the loop
				// adds nothing and posts ends up empty.
				e.printStackTrace();
				getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commitAllowingStateLoss();
			}
		} else {
			// A null entry makes list.size() below throw after posts is cleared, and the catch at
			// the end leaves posts empty with no click listener set.
			list = DownloadedLists.downloadedLists.get(index);
		}

		try {
			// posts is cleared, not replaced, so holders of the list from getPosts see the new
			// rows.
			posts.clear();

			for (int i = 0; i < list.size(); i++) {
				ContactItem contactItem = new ContactItem();

				contactItem.setTitle(list.get(i).getTitle());

				// After the first entry, each detail field is kept only if it is non-null and
				// differs from the previous Message's value, and becomes "" otherwise. For
				// example, phones "555-0100", "555-0100", "555-0199" give "555-0100", "",
				// "555-0199". The comparison is against the previous Message, not the previous
				// shown value, so A, A, A shows A only once.
				if (i > 0) {
					if (list.get(i-1).getJobTitle() == null) {
						if (list.get(i).getJobTitle() != null)
							contactItem.setJobTitle(list.get(i).getJobTitle());
						else
							contactItem.setJobTitle("");
					} else if (list.get(i).getJobTitle() != null && !list.get(i-1).getJobTitle().equals(list.get(i).getJobTitle())) {
						contactItem.setJobTitle(list.get(i).getJobTitle());
					} else {
						contactItem.setJobTitle("");
					}
					
					if (list.get(i-1).getAddress() == null) {
						if (list.get(i).getAddress() != null)
							contactItem.setAddress(list.get(i).getAddress());
						else
							contactItem.setAddress("");
					} else if (list.get(i).getAddress() != null && !list.get(i-1).getAddress().equals(list.get(i).getAddress())) {
						contactItem.setAddress(list.get(i).getAddress());
					} else {
						contactItem.setAddress("");
					}
					
					if (list.get(i-1).getEmail()==null) {
						if(list.get(i).getEmail()!= null)
							contactItem.setEmail(list.get(i).getEmail());
						else
							contactItem.setEmail("");
					} else if (list.get(i).getEmail()!=null && !list.get(i-1).getEmail().equals(list.get(i).getEmail())) {
						contactItem.setEmail(list.get(i).getEmail());
					} else {
						contactItem.setEmail("");
					}
					
					// Links are compared with equals on the getLink() objects and stored as their
					// toString() text.
					if (list.get(i-1).getLink()==null) {
						if(list.get(i).getLink() != null)
							contactItem.setURL(list.get(i).getLink().toString());
						else
							contactItem.setURL("");
					} else if (list.get(i).getLink() != null && !list.get(i-1).getLink().equals(list.get(i).getLink())) {
						contactItem.setURL(list.get(i).getLink().toString());
					} else {
						contactItem.setURL("");
					}
					
					
					
					if (list.get(i-1).getPhone() == null) {
						if (list.get(i).getPhone() != null) {
							contactItem.setPhone(list.get(i).getPhone());
						} else {
							contactItem.setPhone("");
						} 
					} else if (list.get(i).getPhone() != null && !list.get(i - 1).getPhone().equals(list.get(i).getPhone())) {
						contactItem.setPhone(list.get(i).getPhone());
					} else {
						contactItem.setPhone("");
					}

					if (list.get(i - 1).getMobile() == null) {
						if (list.get(i).getMobile() != null) {
							contactItem.setMobile(list.get(i).getMobile());
						} else {
							contactItem.setMobile("");
						} 
					} else if (list.get(i).getMobile() != null && !list.get(i - 1).getMobile().equals(list.get(i).getMobile())) {
						contactItem.setMobile(list.get(i).getMobile());
					} else {
						contactItem.setMobile("");
					}
				} else {
					// The first entry has no predecessor, so each non-null field is kept as is and
					// each null becomes "".
					if (list.get(i).getJobTitle() != null)
						contactItem.setJobTitle(list.get(i).getJobTitle());
					else
						contactItem.setJobTitle("");
					
					if (list.get(i).getAddress() != null)
						contactItem.setAddress(list.get(i).getAddress());
					else
						contactItem.setAddress("");
					
					if (list.get(i).getEmail() != null)
						contactItem.setEmail(list.get(i).getEmail());
					else
						contactItem.setEmail("");
					
					if (list.get(i).getLink() != null)
						contactItem.setURL(list.get(i).getLink().toString());
					else
						contactItem.setURL("");
							
					if (list.get(i).getPhone() != null) 
						contactItem.setPhone(list.get(i).getPhone());
					else
						contactItem.setPhone("");
					
					if (list.get(i).getMobile() != null) 
						contactItem.setMobile(list.get(i).getMobile());
					else
						contactItem.setMobile("");
				}

				// posts was just cleared, so inserting at i appends in order.
				posts.add(i, contactItem);
			}
			
			ListView lv = getListView();
			lv.setTextFilterEnabled(true);
			lv.setOnItemClickListener(new ListView.OnItemClickListener(){
				@Override
	            public void onItemClick(AdapterView<?> parent, View arg1,final int position, long arg3) {
	        		final int pos = position;
	        		// The dialog opens if at least one of address, phone, mobile, email or URL is
	        		// non-empty; a phone or mobile of "text" counts here even though it gets no
	        		// call row below.
	        		if(!posts.get(position).getAddress().equals("") || !posts.get(position).getPhone().equals("") || !posts.get(position).getMobile().equals("") || !posts.get(position).getEmail().equals("") || !posts.get(position).getURL().equals("")){
	        			//creating Dialog to show the selection
	        			final Dialog dialog=new Dialog(ContactActivity.this);
	        			dialog.setContentView(R.layout.popup);
	        			dialog.setTitle(posts.get(position).getTitle());
	        			
	        			// Each row is hidden when its value is empty, and only visible rows get a
	        			// click listener below; each listener starts its action and then dismisses
	        			// the dialog.
	        			RelativeLayout rladdress= (RelativeLayout)dialog.findViewById(R.id.rladdress);
	        			if(posts.get(position).getAddress().equalsIgnoreCase(""))
	        				rladdress.setVisibility(View.GONE);
	        			RelativeLayout rlcall= (RelativeLayout)dialog.findViewById(R.id.rlcall);
	        			// A value equal to "text", in any letter case, hides the call row just as
	        			// an empty value does.
	        			if(posts.get(position).getPhone().equalsIgnoreCase("") || posts.get(position).getPhone().equalsIgnoreCase("text"))
	        				rlcall.setVisibility(View.GONE);
	        			RelativeLayout rlmobile= (RelativeLayout)dialog.findViewById(R.id.rlmobile);
	        			if(posts.get(position).getMobile().equalsIgnoreCase("") || posts.get(position).getMobile().equalsIgnoreCase("text"))
	        				rlmobile.setVisibility(View.GONE);
	        			RelativeLayout rlemail= (RelativeLayout)dialog.findViewById(R.id.rlemail);
	        			if(posts.get(position).getEmail().equalsIgnoreCase(""))
	        				rlemail.setVisibility(View.GONE);
	        			RelativeLayout rlwebsite= (RelativeLayout)dialog.findViewById(R.id.rlwebsite);
	        			if(posts.get(position).getURL().equalsIgnoreCase(""))
	        				rlwebsite.setVisibility(View.GONE);

	        			if(!posts.get(position).getAddress().equalsIgnoreCase(""))
	        			{
	        				// Newlines and then spaces become '+' in the map query, so "1 Main
	        				// St\nTown" gives q=1+Main+St+Town; other reserved signs, such as '#'
	        				// and '&', are escaped.
	        				rladdress.setOnClickListener(new View.OnClickListener() {
	        					@Override
	        					public void onClick(View arg0) {
	        						//for open in map
	        						openWebsite("https://maps.google.com/maps?q=" + Uri.encode(posts.get(pos).getAddress().replace('\n', ' ').replace(' ', '+'), "+,"));
	        		        		dialog.dismiss();
	        					}
		        			   });
	        			}
	        			if(!posts.get(position).getPhone().equalsIgnoreCase("") && !posts.get(position).getPhone().equalsIgnoreCase("text"))
	        			{
	        				rlcall.setOnClickListener(new View.OnClickListener() {
	        					@Override
	        					public void onClick(View arg0) {
	        						//for phone call
	        						call(posts.get(pos).getPhone());
	        						dialog.dismiss();
	        					}
		        			   });
	        			}
	        			if(!posts.get(position).getMobile().equalsIgnoreCase("") && !posts.get(position).getMobile().equalsIgnoreCase("text"))
	        			{
	        				rlmobile.setOnClickListener(new View.OnClickListener() {
	        					@Override
	        					public void onClick(View arg0) {
	        						//for mobile call
	        						call(posts.get(pos).getMobile());
	        						dialog.dismiss();
	        					}
		        			   });
	        			}
	        			if(!posts.get(position).getEmail().equalsIgnoreCase(""))
	        			{
	        				rlemail.setOnClickListener(new View.OnClickListener() {
	        					@Override
	        					public void onClick(View arg0) {
	        						//for  mail
	        						sendEmail(posts.get(pos).getEmail());
	        						dialog.dismiss();
	        					}
		        			   });
	        			}
	        			if(!posts.get(position).getURL().equalsIgnoreCase(""))
	        			{
	        				rlwebsite.setOnClickListener(new View.OnClickListener() {
	        					@Override
	        					public void onClick(View arg0) {
	        						//for open website
	        						openWebsite(posts.get(pos).getURL());
	        		        		dialog.dismiss();
	        					}
		        			   });
	        			}

	        			// Touching outside closes the dialog without starting any action.
	        			dialog.setCanceledOnTouchOutside(true);
	        			dialog.show();
	        		}	
	            }
	        });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens url in whatever app handles ACTION_VIEW for it; this serves both the website row and
	 * the map search built above.
	 */
	public void openWebsite(String url){
		Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(websiteIntent);
	}
	
	public void call(String number){
		// ACTION_CALL places the call at once instead of opening the dialer, which Android allows
		// only when the app holds the CALL_PHONE permission; number is appended to "tel:" without
		// encoding.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:"+number));
		startActivity(callIntent);
	}

	public void sendEmail(String EmailAddress) {
		Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type steers the chooser toward email apps, and EXTRA_EMAIL takes an
		// array of recipients, here holding just one.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL  , new String[]{EmailAddress});
		try {
			startActivity(Intent.createChooser(i, "Send mail in:"));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the live posts list, not a copy, so its contents change whenever populateList runs.
	 */
	public List<ContactItem> getPosts() {
		return this.posts;
	}
}
