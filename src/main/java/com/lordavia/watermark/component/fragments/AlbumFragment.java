/*
 * Shows the device's image folders as a list of albums and reports the tapped album to the host
 * callback, along with the request type the fragment was created with. setupViews builds the list
 * and starts a LoadAlbumsTask, which runs loadAlbums off the UI thread and hands the result to
 * showPhotos on the UI thread. A receiver is registered in setupViews and unregistered in
 * onDestroy. It reloads the list when a photo is marked and, when the user changes, refreshes the
 * image of a leading Instagram item. In international builds that item is inserted at the head of
 * every loaded list.
 */
package com.lordavia.watermark.component.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import com.lordavia.ad.AdManager;
import com.lordavia.common.adapter.BaseRecyclerAdapter;
import com.lordavia.common.fragment.BaseFragment;
import com.lordavia.core.config.AppConfig;
import com.lordavia.user.UserManager;
import com.lordavia.watermark.R;
import com.lordavia.watermark.adapter.PhotoAdapter;
import com.lordavia.watermark.provider.ImageSource;
import com.lordavia.watermark.provider.PhotoItem;
import com.lordavia.watermark.utils.PermissionUtils;
import com.lordavia.watermark.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    private int requestType;
    /**
     * Reacts to two broadcast actions: a marked photo triggers a full reload, while a user change
     * only swaps the image URI of the first item and redraws that single row.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver stays registered until onDestroy, so a broadcast can arrive while the
            // fragment is detached. Returning here keeps the adapter update and the reload from
            // running then.
            if (!isAdded()) {
                return;
            }
            if ("com.lordavia.photo.watermark.action.photomarked".equals(intent.getAction())) {
                reloadPhotos();
            } else if ("com.lordavia.photo.watermark.action.userchanged".equals(intent.getAction())) {
                // Only position 0 is checked because loadAlbums inserts the Instagram item there.
                // If the list is empty or the first item is a folder album, nothing changes.
                if (adapter.getItemCount() > 0) {
                    PhotoItem item = adapter.getItem(0);
                    if (item != null && "Instagram".equals(item.getType())) {
                        // A missing extras bundle or missing url extra falls back to the bundled
                        // asset icon, the same default createInstagramItem uses when no avatar URL
                        // is known.
                        String url = null;
                        if (intent.getExtras() != null) {
                            url = intent.getExtras().getString("com.lordavia.photo.watermark.intent.extra.url", null);
                        }
                        item.getImage().setUri(url == null ? "file:///android_asset/ic_instagram.png" : url);
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    };

    /**
     * Holds the fragment only weakly, so a queued task does not by itself keep a destroyed
     * fragment reachable. doInBackground and onPostExecute just forward to doLoad and
     * deliverResult.
     */
    private static class LoadAlbumsTask extends AsyncTask<Object, Object, List<PhotoItem>> {
        WeakReference<AlbumFragment> ref;

        LoadAlbumsTask(AlbumFragment fragment) {
            this.ref = new WeakReference<>(fragment);
        }

        @Override
        protected List<PhotoItem> doInBackground(Object... params) {
            return doLoad(params);
        }

        @Override
        protected void onPostExecute(List<PhotoItem> items) {
            deliverResult(items);
        }

        protected List<PhotoItem> doLoad(Object... objects) {
            // If the fragment has been collected, null is returned, and deliverResult then stops
            // at its own reference check.
            if (ref == null || ref.get() == null) {
                return null;
            }
            AlbumFragment fragment = ref.get();
            // loadAlbums runs here on the background thread, so the media store query does not
            // block the UI.
            return fragment.loadAlbums();
        }

        protected void deliverResult(List<PhotoItem> items) {
            super.onPostExecute(items);
            if (ref == null || ref.get() == null) {
                return;
            }
            AlbumFragment fragment = ref.get();
            // Runs on the UI thread, where the adapter may be touched; the fragment may still be
            // detached, which showPhotos checks.
            fragment.showPhotos(items);
        }
    }

    /**
     * Replaces the whole adapter content. A null list (no context) or a detached fragment leaves
     * the current rows as they are.
     */
    private void showPhotos(List<PhotoItem> items) {
        if (!isAdded()) {
            return;
        }
        if (items == null) {
            return;
        }
        AdManager.getInstance();
        adapter.setItems(items);
        // Clears any earlier selection, because its old position may point to a different album in
        // the new list.
        adapter.setSelection(null);
        adapter.notifyDataSetChanged();
    }

    /**
     * The request type is stored in the arguments so setupViews can read it back; it is then
     * passed along with each selected album.
     */
    public static final Fragment newInstance(int requestType) {
        Bundle args = new Bundle();
        args.putInt("request_type", requestType);
        Fragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the entry placed first in international builds. Its count is 0, and its image starts
     * as the current user's avatar URL or, when that is null, the bundled icon.
     */
    private PhotoItem createInstagramItem() {
        PhotoItem instagram = new PhotoItem();
        instagram.setTitle(getString(R.string.instagram_photos));
        instagram.setType("Instagram");
        // getUri is overridden to return getSource() rather than the inherited value.
        ImageSource source = new ImageSource() {
            @Override
            public String getUri() {
                return getSource();
            }
        };
        String profileUri = UserManager.getInstance().getAvatarUrl();
        source.setUri(profileUri == null ? "file:///android_asset/ic_instagram.png" : profileUri);
        instagram.setImage(source);
        instagram.setCount(0);
        return instagram;
    }

    /**
     * Called on a background thread from LoadAlbumsTask. Returns null when the fragment has no
     * context, which showPhotos treats as nothing to show.
     */
    private List<PhotoItem> loadAlbums() {
        if (getContext() == null) {
            return null;
        }
        // Images are grouped by their parent folder; the newest image of each folder is its cover
        Map<String, PhotoItem> albMap = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            String[] projection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.SIZE,
            };
            // The cover rule above depends on this sort order. A null cursor skips the loop and
            // yields an empty list, or one holding only the Instagram item.
            cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_TAKEN + " desc");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Example: /x/Pics/a.jpg gives albPath /x/Pics and title Pics. A path with no
                // slash, or one ending in a slash, is skipped.
                int slash = path.lastIndexOf("/");
                if (!(slash < 0 || slash >= path.length() - 1)) {
                    String albPath = path.substring(0, slash);
                    // A folder path with no slash or ending in one gets no album, and the image is
                    // skipped. For example, /a.jpg gives an empty albPath, so albSlash is -1.
                    if (!albMap.containsKey(albPath)) {
                        int albSlash = albPath.lastIndexOf("/");
                        if (albSlash < 0 || albSlash >= albPath.length() - 1) {
                            continue;
                        }
                        String albTitle = albPath.substring(albSlash + 1);
                        PhotoItem album = new PhotoItem();
                        ImageSource source = new ImageSource();
                        source.setId(id);
                        source.setUri("file://" + path);
                        source.setOrientation(orientation);
                        source.setSize(size);
                        album.setTitle(albTitle);
                        album.setPath(albPath);
                        album.setImage(source);
                        album.setCount(1);
                        albMap.put(albPath, album);
                    } else {
                        // Later images of a known folder only raise its count; the cover stays the
                        // first image seen.
                        PhotoItem item = albMap.get(albPath);
                        item.setCount(item.getCount() + 1);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // LinkedHashMap keeps first-seen order, so albums come out ordered by their newest image,
        // most recent first.
        List<PhotoItem> result = new ArrayList<>();
        for (PhotoItem item : albMap.values()) {
            if (item.getCount() > 0) {
                result.add(item);
            }
        }
        // Inserting at index 0 shifts every folder album down one place; the receiver's
        // userchanged branch relies on this position.
        if (AppConfig.getInstance().isInternational()) {
            result.add(0, createInstagramItem());
        }
        albMap.clear();
        return result;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        TextView title = (TextView) findViewById(R.id.action_title);
        title.setText(R.string.system_album);
        ((TextView) findViewById(R.id.action_sub_title)).setText(R.string.choose_photo);
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Assumes creation through newInstance; without arguments, getArguments is null and this
        // line throws.
        requestType = getArguments().getInt("request_type");
        recyclerView = (RecyclerView) findViewById(R.id.list);
        adapter = new PhotoAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                PhotoItem album = adapter.getItem(position);
                // A tap does nothing on a header row or when there is no callback.
                if (getCallback() != null && !album.isHeader()) {
                    getCallback().onAlbumSelected(album, requestType);
                }
            }
        });
        // Before Jelly Bean, hasPermission stays true and albums load at once. Otherwise a missing
        // grant starts the system request and no load begins here, so albums appear only after a
        // later reloadPhotos call.
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hasPermission = PermissionUtils.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!hasPermission) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        9);
            }
        }
        if (hasPermission) {
            reloadPhotos();
        }
        // Registered after the first load has been started. It must be matched by the unregister
        // in onDestroy.
        IntentFilter filter = new IntentFilter("com.lordavia.photo.watermark.action.photomarked");
        filter.addAction("com.lordavia.photo.watermark.action.userchanged");
        getContext().registerReceiver(receiver, filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album;
    }

    /**
     * Each call hands a new task to ThreadUtils; calls are not merged, and each delivered result
     * replaces the whole list.
     */
    public void reloadPhotos() {
        ThreadUtils.execute(new LoadAlbumsTask(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears every entry from the menu passed in, so this screen shows no option items.
        menu.clear();
    }

    @Override
    public void onDestroy() {
        // The loader is released only if the adapter has one. The receiver is unregistered here
        // because setupViews registered it on the context.
        if (adapter.getLoader() != null) {
            adapter.getLoader().release();
        }
        getContext().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
