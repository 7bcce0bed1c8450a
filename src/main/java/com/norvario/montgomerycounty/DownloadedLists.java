/*
 * Holds the app's feed addresses and the parsed list for each feed in two static parallel lists
 * indexed by position. The index picks the parser: 1 is the weather JSON feed, 11 and 13 use the
 * SAX XML parser, 12 is parsed as contacts, 15 uses the API parser, and the rest are parsed as
 * JSON pages. downloadLists rebuilds every slot and updateList refreshes one; each writes a slot's
 * list to a private file named after the package name followed by the index. initializeFeeds must
 * run first, because it fixes the order those indices depend on.
 */
package com.norvario.montgomerycounty;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DownloadedLists {
    /**
     * Set to the feed count by initializeFeeds; addFeed does not change it.
     */
    public static int DOWNLOADED_LISTS_SIZE;
    public static ArrayList<String> feeds = new ArrayList<String>();
    /**
     * Slot i holds the parsed list for feeds.get(i), or null after a failed parse.
     */
    public static ArrayList<List<Message>> downloadedLists = new ArrayList<List<Message>>();

    /**
     * Uses set, so slot list must already exist through downloadLists or addFeed; otherwise
     * ArrayList.set throws IndexOutOfBoundsException, which is outside the try.
     */
    public static List<Message> updateList(int list, Context context){
        try{
            if(list == 1){
                //If weather
                JSONFeed jFeed = new JSONFeed(feeds.get(list), "weather");
                JSONFeedParser jParser = new JSONFeedParser(jFeed);
                downloadedLists.set(list, jParser.parse());
            }else if(list == 15){
                //If Facebook Photos
                APIParser apiparse = new APIParser(context, feeds.get(list));
                downloadedLists.set(list, apiparse.parse());
            }else if(list == 12){
                //If staff
                JSONParser jparse = new JSONParser(feeds.get(list));
                downloadedLists.set(list, jparse.parseContact());
            }else if(list == 11 || list == 13){
                //If XML feed
                AndroidSaxFeedParser parser = new AndroidSaxFeedParser(feeds.get(list));
                downloadedLists.set(list, parser.parse());
            }else{
                JSONParser jparse = new JSONParser(feeds.get(list));
                downloadedLists.set(list, jparse.parsePage());
            }
        }catch(Exception e){
            // A failed parse stores null, and the save below then overwrites the slot's file with
            // that null.
            downloadedLists.set(list, null);
            e.printStackTrace();
        }

        //Save downloaded list
        try(FileOutputStream fileOutputStream = context.openFileOutput(context.getPackageName() + list, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)){
            // MODE_PRIVATE replaces earlier contents; writeObject needs the list and its Message
            // items to be serializable, and any failure is only logged.
            objectOutputStream.writeObject(downloadedLists.get(list));
        }catch(Exception e){
            e.printStackTrace();
        }

        return downloadedLists.get(list); //return list
    }

    /**
     * Adds a feed with an empty list slot and returns the index of that slot.
     */
    public static int addFeed(String feed){
        // A null feed adds nothing and returns the index of the current last slot, for example 15
        // when there are 16 slots.
        if(feed != null){
            feeds.add(feed);
            downloadedLists.add(null);
        }
        return downloadedLists.size() - 1;
    }

    public static int indexOfFeed(String feed){
        if(feed != null){
            // Returns the first matching index, or -1 when the address is not present.
            return feeds.indexOf(feed);
        }
        return -1;
    }

    public static void initializeFeeds(){
        // The order of these adds sets each feed's index: 0 is aboutus, 1 weather, 10 heat, 11 and
        // 13 the two RSS feeds, 12 staff, 14 tornadoes and 15 facebookPhotos, which matches the
        // parser choice in updateList and downloadLists.
        feeds.add("https://feeds.vendor.example/feed/page/APP_ID/aboutus");
        feeds.add("https://feeds.vendor.example/feed/ext/APP_ID/weather");
        feeds.add("https://feeds.vendor.example/feed/page/APP_ID/flooding");
        feeds.add("https://feeds.vendor.example/feed/page/APP_ID/thunderstorms");
        feeds.add("https://feeds.vendor.example/feed/page/APP_ID/hurricane");
        feeds.add("https://feeds.vendor.example/feed/page/APP_ID/earthquake");
        feeds.add("https://feeds.vendor.example/feed/page/APP_ID/terrorism");
        feeds.add("https://feeds.vendor.example/feed/page/APP_ID/cold");
        feeds.add("https://feeds.vendor.example/feed/page/APP_ID/snow");
        feeds.add("https://feeds.vendor.example/feed/page/APP_ID/drought");
        feeds.add("https://feeds.vendor.example/feed/page/APP_ID/heat");
        feeds.add("http://www.missingkids.com/missingkids/servlet/XmlServlet?act=rss&LanguageCountry=en_US&orgPrefix=NCMC&state=NY");
        feeds.add("https://feeds.vendor.example/feed/contacts/APP_ID/staff/2");
        //Facebook Feed
        feeds.add("https://www.facebook.com/feeds/page.php?format=rss20&id=FACEBOOK_PAGE_ID");
        feeds.add("https://feeds.vendor.example/feed/page/APP_ID/tornadoes");
        feeds.add("facebookPhotos");

        // Sixteen feeds are added above, so this is 16 after a single call; a second call would
        // duplicate every entry.
        DOWNLOADED_LISTS_SIZE = feeds.size();
    }

    public static void downloadLists(Context context){
        // A fresh list is filled in feed order, and index counts feeds, so each added slot lines
        // up with its feed.
        downloadedLists = new ArrayList<List<Message>>();
        int index = 0;

        for(String feed : feeds){
            //Create the parsers; a failed constructor leaves its parser null
            JSONParser jparse = null;
            // Both parsers are built for every feed, whichever one the branch uses; a failed
            // constructor leaves null, and a branch that uses it then throws, which the catch
            // below turns into a null slot.
            try {
                jparse = new JSONParser(feed);
            } catch (Exception e){
            }
            APIParser apiparse = null;
            try {
                apiparse = new APIParser(context,feed);
            } catch (Exception e){
            }

            try{
                if(index == 1){
                    //If weather
                    JSONFeed jFeed = new JSONFeed(feeds.get(index), "weather");
                    JSONFeedParser jParser = new JSONFeedParser(jFeed);
                    downloadedLists.add(jParser.parse());
                }else if(index == 15){
                    //If Facebook Photos
                    downloadedLists.add(apiparse.parse());
                }else if(index == 12){
                    //If staff
                    downloadedLists.add(jparse.parseContact());
                }else if(index == 11 || index == 13){
                    //If XML feed
                    AndroidSaxFeedParser parser = new AndroidSaxFeedParser(feed);
                    downloadedLists.add(parser.parse());
                }else{
                    downloadedLists.add(jparse.parsePage());
                }
            } catch (Exception e){
                // On failure the slot gets null and the save is skipped, so that index's file from
                // an earlier run stays; updateList instead overwrites it with null.
                downloadedLists.add(null);
                index++;
                continue;
            }

            //Save downloaded list; the slot keeps the list even when saving fails
            try(FileOutputStream fileOutputStream = context.openFileOutput(context.getPackageName() + index, Context.MODE_PRIVATE);
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)){
                objectOutputStream.writeObject(downloadedLists.get(index));
            }catch(Exception e){
                e.printStackTrace();
            }

            index++;
        }
    }

}
