/*
 * Exercises the screens built on feed slot 13 and the photo parser, all fed by the StubServer. It
 * covers the posts list and its detail, a photo that fails to load, refreshing, malformed image
 * tags, offline use, and the photo grid with its swiping detail. Slot 13 is downloaded before each
 * test, so the screens find it cached.
 */
package com.norvario.montgomerycounty;

import static com.norvario.montgomerycounty.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Before
    public void setUp() throws Exception {
        reset();
        initializeFeeds();
        // updateList fetches slot 13 on the test thread and stores it, so the screens below start
        // from a filled slot.
        DownloadedLists.updateList(13, app());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void postsListShowsEachPostAndThePostOpensItsDetail() {
        final FacebookActivity facebook = start(FacebookActivity.class, extras("index", 13));
        // The adapter may be set after start returns, so the test polls for it before counting
        // rows.
        waitFor(() -> facebook.getListView().getAdapter() != null);
        assertEquals(View.VISIBLE, facebook.getListView().getVisibility());
        // Four rows means the pull-to-refresh header plus three posts, so row 2 is the second
        // post.
        assertEquals(4, facebook.getListView().getCount());
        View row = facebook.getListView().getAdapter().getView(2, null, facebook.getListView());
        assertEquals("Montgomery County NY Emergency Management", text(row, R.id.fbtitle));
        assertEquals("Mon, 14 Dec 2026", text(row, R.id.fbdate));
        // The relative time depends on today's date compared with the post's, so either form is
        // accepted.
        assertTrue(text(row, R.id.fbtime).endsWith("ago") || text(row, R.id.fbtime).equals("Yesterday"));
        assertTrue(text(row, R.id.fbtext).contains("The warming shelter at Fonda is open all night."));
        assertEquals(View.VISIBLE, row.findViewById(R.id.fbimage).getVisibility());

        facebook.getListView().performItemClick(null, 2, 2);
        Intent open = nextStarted(facebook);
        assertEquals(server().base() + "/images/shelter.png", open.getStringExtra("drawUrl"));
        FacebookDetailView detail = start(FacebookDetailView.class, open);
        assertEquals("Mon, 14 Dec 2026", text(detail.getWindow().getDecorView(), R.id.fbdetaildate));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.fbdetailtext).contains("warming shelter"));

        detail.findViewById(R.id.share).performClick();
        // Share wraps the send intent in a chooser, and the inner intent travels as EXTRA_INTENT.
        Intent share = nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server().base() + "/posts/2.html", share.getStringExtra(Intent.EXTRA_TEXT));
        detail.findViewById(R.id.view).performClick();
        assertEquals(server().base() + "/posts/2.html", nextStarted(detail).getDataString());
        detail.findViewById(R.id.fbdetailimage).performClick();
        assertEquals(SinglePhotoViewActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void postPhotoThatFailsToLoadShowsNoPicture() {
        Intent intent = extras("date", "Mon, 14 Dec 2026 12:00:00 -0500", "description", "Gone",
                "drawUrl", server().base() + "/images/missing.png", "url", server().base() + "/posts/2.html");
        FacebookDetailView detail = start(FacebookDetailView.class, intent);
        final ImageView image = (ImageView) detail.findViewById(R.id.fbdetailimage);
        // The failed download leaves the nopicture drawable in place. The test waits for it
        // because the load runs off the main thread.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(R.drawable.nopicture, shadowOf(image.getDrawable()).getCreatedFromResId());

        // A new empty string, as an extra arrives after crossing to another activity.
        intent.putExtra("drawUrl", new String(""));
        // With an empty drawUrl, the image is skipped and the text still shows.
        FacebookDetailView none = start(FacebookDetailView.class, intent);
        assertEquals("Gone", text(none.getWindow().getDecorView(), R.id.fbdetailtext));
    }

    @Test
    public void postsPullToRefreshWarnsOfflineThenDownloadsAgainOnline() throws Exception {
        final FacebookActivity facebook = start(FacebookActivity.class, extras("index", 13));
        waitFor(() -> facebook.getListView().getAdapter() != null);
        pullOfflineThenOnline(facebook, 13);
    }

    @Test
    public void postsWhoseImageTagsAreNotClosedStillList() {
        // In this document the image tags are left unclosed, yet each post still gets its image
        // address and a description without the tag.
        DownloadedLists.feeds.set(13, server().base() + "/feeds/imagetags");
        DownloadedLists.updateList(13, app());
        final FacebookActivity facebook = start(FacebookActivity.class, extras("index", 13));
        waitFor(() -> facebook.getListView().getAdapter() != null);
        assertEquals(3, facebook.getListView().getCount());
        facebook.getListView().performItemClick(null, 1, 1);
        Intent shelter = nextStarted(facebook);
        assertEquals(server().base() + "/images/shelter.png", shelter.getStringExtra("drawUrl"));
        assertFalse(shelter.getStringExtra("description").contains("<img"));
        facebook.getListView().performItemClick(null, 2, 2);
        assertEquals(server().base() + "/images/flooding.png", nextStarted(facebook).getStringExtra("drawUrl"));
    }

    @Test
    public void postsOfflineShowTheCachedListAndTheWarning() {
        // Offline, the slot cached in setUp still fills the list while the warning shows.
        setOnline(false);
        final FacebookActivity offline = start(FacebookActivity.class, extras("index", 13));
        waitFor(() -> offline.getListView().getAdapter() != null);
        assertEquals(View.VISIBLE, offline.getListView().getVisibility());
        assertEquals(4, offline.getListView().getCount());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.internetwarning).getVisibility());
    }

    @Test
    public void apiParserReadsOnePhotoAMessage() {
        // Each photo becomes one Message, with its caption as the description and its image
        // address as the content. With these documents, flickrPhotos parses to an empty list.
        List<Message> photos = new APIParser(app(), "facebookPhotos").parse();
        assertEquals(3, photos.size());
        assertEquals("Warming shelter in Fonda", photos.get(1).getDescription());
        assertEquals(server().base() + "/images/shelter.png", photos.get(1).getContent());
        assertTrue(new APIParser(app(), "flickrPhotos").parse().isEmpty());
    }

    @Test
    public void photosGridOpensAPhotoThatSwipesAndSaves() {
        MenuActivity menu = start(MenuActivity.class, new Intent());
        menu.findViewById(R.id.photos).performClick();
        final PhotoActivity photos = start(PhotoActivity.class, nextStarted(menu));
        waitFor(() -> photos.findViewById(R.id.grid) != null);
        GridView grid = (GridView) photos.findViewById(R.id.grid);
        // The grid has no header, so position 1 opens the second photo, the same one the parser
        // places at index 1.
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 1);
        Intent open = nextStarted(photos);
        PhotoDetailView detail = start(PhotoDetailView.class, open);
        assertEquals("Warming shelter in Fonda", text(detail.getWindow().getDecorView(), R.id.description));
        // Here a fling changes the shown photo within the same activity, so the description is
        // read again after idling.
        fling(detail, -250);
        idle();
        assertEquals("Flooding on Route 5S", text(detail.getWindow().getDecorView(), R.id.description));

        // Recreating from the first intent shows the photo that intent named, not the one reached
        // by swiping.
        PhotoDetailView recreated = Robolectric.buildActivity(PhotoDetailView.class, open).setup().recreate().get();
        assertEquals("Warming shelter in Fonda", text(recreated.getWindow().getDecorView(), R.id.description));

        detail.findViewById(R.id.save).performClick();
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        // Saving an address that fails to load shows the failure toast instead.
        detail.saveImage(server().base() + "/images/missing.png");
        assertEquals("Unable to save image", ShadowToast.getTextOfLatestToast());
    }
}
