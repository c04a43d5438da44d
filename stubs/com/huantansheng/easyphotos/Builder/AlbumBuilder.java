// Stand-in for EasyPhotos (not served): opens the system image picker and hands the picked files to the SelectCallback.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AlbumBuilder {
    private static final String TAG = "easyphotos.AlbumBuilder";
    private final Activity activity;
    private int count = 1;

    public AlbumBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only whether the count is above 1 is used, to let the picker return several images;
     * EasyPhotos stops selection at this maximum, but this stub passes on however many files the
     * system picker returns.
     */
    public AlbumBuilder setCount(int selectorMaxCount) {
        count = selectorMaxCount;
        return this;
    }

    /** The puzzle entry of the album; the system picker has none. */
    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        return this;
    }

    /** The "original image" switch of the album; the picked file is always the original. */
    public AlbumBuilder setOriginalMenu(boolean isChecked, boolean usable, String unusableHint) {
        return this;
    }

    /** Opens the picker from a headless fragment, which receives the result and calls the callback. */
    public void start(SelectCallback callback) {
        FragmentManager fm = activity.getFragmentManager();
        PickFragment fragment = new PickFragment();
        fragment.callback = callback;
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (count > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            fragment.startActivityForResult(intent, PickFragment.REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            fragment.finish();
            callback.onCancel();
        }
    }

    /** Headless fragment that waits for the picker's answer. */
    public static class PickFragment extends Fragment {
        static final int REQUEST_PICK = 0x4550;
        SelectCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PICK) return;
            Context context = getActivity();
            finish();
            if (callback == null || context == null) return;
            ArrayList<Photo> photos = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) addPhoto(context, clip.getItemAt(i).getUri(), photos);
                } else if (data.getData() != null) {
                    addPhoto(context, data.getData(), photos);
                }
            }
            if (photos.isEmpty()) callback.onCancel();
            else callback.onResult(photos, false);
        }

        void finish() {
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private static void addPhoto(Context context, Uri uri, ArrayList<Photo> photos) {
            if (uri == null) return;
            File dir = new File(context.getCacheDir(), "easyphotos");
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + photos.size() + ".jpg");
            try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                    : context.getContentResolver().openInputStream(uri)) {
                if (in == null || (!dir.isDirectory() && !dir.mkdirs())) return;
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            } catch (IOException | SecurityException e) {
                return;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            photos.add(new Photo(file.getAbsolutePath(), uri, bounds.outWidth, bounds.outHeight));
        }
    }
}
