/*
 * Builds a list of contacts that it takes from the hosting ContactActivity, and on a tap opens a
 * dialog with one row for each way to reach that contact. A row is hidden, and gets no click
 * listener, when its field is empty; phone and mobile rows are also hidden when the field is
 * "text" in any case. Each visible row passes its value to the activity's openWebsite, call or
 * sendEmail and then closes the dialog. Contacts with all five fields empty open no dialog and are
 * also passed to the adapter as separator items.
 */
package com.norvario.montgomerycounty;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;

public class ContactListFrag extends Fragment {

    /**
     * Set in onCreateView by casting the host, so the fragment only works inside a
     * ContactActivity; any other host throws ClassCastException.
     */
    ContactActivity activity;
    /**
     * Taken from the activity and read by the clicked list position, both in the click handler and
     * in the row listeners.
     */
    List<ContactItem> posts;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(
                R.layout.contact_activity, container, false);

        activity = (ContactActivity) getActivity();
        posts = activity.getPosts();

        ListView lv = (ListView) rootView.findViewById(R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A final copy of the position, so the anonymous row listeners below can read it
                // after onItemClick returns.
                final int pos = position;

                // A contact with no address, phone, mobile, email or URL is treated as a heading,
                // so a tap on it does nothing; every getter must return a non-null string or this
                // test throws.
                if(posts.get(position).getAddress().equals("") && posts.get(position).getPhone().equals("") && posts.get(position).getMobile().equals("") && posts.get(position).getEmail().equals("") && posts.get(position).getURL().equals("")){
                    //do nothing
                }else{

                    // A new dialog is built on each tap, so listeners never carry over between
                    // contacts.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.popup);
                    dialog.setTitle(posts.get(position).getTitle());

                    RelativeLayout rladdress = (RelativeLayout) dialog.findViewById(R.id.rladdress);
                    if(posts.get(position).getAddress().equalsIgnoreCase(""))
                        rladdress.setVisibility(View.GONE);

                    RelativeLayout rlcall = (RelativeLayout) dialog.findViewById(R.id.rlcall);
                    // A phone value of "text" is treated like an empty one: the row is hidden and,
                    // by the matching test further down, gets no listener.
                    if(posts.get(position).getPhone().equalsIgnoreCase("") || posts.get(position).getPhone().equalsIgnoreCase("text"))
                        rlcall.setVisibility(View.GONE);

                    RelativeLayout rlmobile = (RelativeLayout) dialog.findViewById(R.id.rlmobile);
                    if(posts.get(position).getMobile().equalsIgnoreCase("") || posts.get(position).getMobile().equalsIgnoreCase("text"))
                        rlmobile.setVisibility(View.GONE);

                    RelativeLayout rlemail = (RelativeLayout) dialog.findViewById(R.id.rlemail);
                    if(posts.get(position).getEmail().equalsIgnoreCase(""))
                        rlemail.setVisibility(View.GONE);

                    RelativeLayout rlwebsite = (RelativeLayout) dialog.findViewById(R.id.rlwebsite);
                    if(posts.get(position).getURL().equalsIgnoreCase(""))
                        rlwebsite.setVisibility(View.GONE);



                    // Each listener is attached under the same condition that left its row
                    // visible, so hidden rows never get a handler.
                    if(!posts.get(position).getAddress().equalsIgnoreCase(""))
                        rladdress.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Newlines become spaces, then every space becomes '+', so "1 Main
                                // St\nTown" gives q=1+Main+St+Town; other reserved signs, such as '#'
                                // and '&', are escaped.
                                activity.openWebsite("https://maps.google.com/maps?q=" + Uri.encode(posts.get(pos).getAddress().replace('\n', ' ').replace(' ', '+'), "+,"));

                                // The dialog closes only after the activity has been handed the
                                // value.
                                dialog.dismiss();

                            }

                        });

                    if(!posts.get(position).getPhone().equalsIgnoreCase("") && !posts.get(position).getPhone().equalsIgnoreCase("text"))
                        rlcall.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                activity.call(posts.get(pos).getPhone());

                                dialog.dismiss();

                            }

                        });

                    if(!posts.get(position).getMobile().equalsIgnoreCase("") && !posts.get(position).getMobile().equalsIgnoreCase("text"))
                        rlmobile.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                activity.call(posts.get(pos).getMobile());

                                dialog.dismiss();

                            }

                        });

                    if(!posts.get(position).getEmail().equalsIgnoreCase(""))
                        rlemail.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                activity.sendEmail(posts.get(pos).getEmail());

                                dialog.dismiss();

                            }

                        });

                    if(!posts.get(position).getURL().equalsIgnoreCase(""))
                        rlwebsite.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                activity.openWebsite(posts.get(pos).getURL());

                                dialog.dismiss();

                            }

                        });

                    // A touch outside the dialog cancels it without any action.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }

            }

        });

        // Every contact goes to the adapter in list order.
        ContactAdapter ca = new ContactAdapter(getActivity());

        for(int i = 0; i < posts.size(); i++){
            ca.addItem(posts.get(i));
            // This is the same all-empty test as in the click handler, so the items passed as
            // separators are exactly those whose taps do nothing.
            if(posts.get(i).getAddress().equals("") && posts.get(i).getPhone().equals("") && posts.get(i).getMobile().equals("") && posts.get(i).getEmail().equals("") && posts.get(i).getURL().equals(""))
                ca.addSeparatorItem(posts.get(i));
        }

        lv.setAdapter(ca);

        return rootView;
    }
}
