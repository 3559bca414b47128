/*
 * Shows bill-payment billers as a grid of logo-and-name cells backed by a list of string maps, one
 * map per cell. onBindViewHolder reads each map's "IMAGE_LOGO" URL and asks checkimageexist
 * whether a matching file is already on external storage. That method leaves its candidate in the
 * shared file field, which the bind step turns into a file URI for the Universal Image Loader. A
 * tap forwards twelve map values plus the matching image_list entry to the GridItemClickListner,
 * so image_list must be at least as long as the biller list.
 */
package com.norsavio.tz.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.fragment.GridItemClickListner;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class AdptViewBillpaymentList extends RecyclerView.Adapter<AdptViewBillpaymentList.MyViewHolder>
{
    boolean ischange_layout;
    private ArrayList<HashMap<String, String>> billpaymentlist;
    private ArrayList<String> image_list;
    HashMap<String, String> data;
    Activity activity;
    File file;
    /**
     * Width of the default display in pixels, read once in the constructor; onBindViewHolder gives
     * each logo at least half of it.
     */
    private int screenWidth;
    GridItemClickListner listner;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {

        public TextView name, director, address;
        public ImageView  im_item;
        public MtplTextView grid_txt;
        public View mRootView;

        public MyViewHolder(View view)
        {
            super(view);
            // The row layout must contain img_billpayment and grid_txt; only these two views and
            // the root are looked up, so name, director and address stay null.
            im_item=(ImageView)view.findViewById(R.id.img_billpayment);
            grid_txt=(MtplTextView)view.findViewById(R.id.grid_txt);
            mRootView=view;

        }
    }

    public AdptViewBillpaymentList(Activity activity, ArrayList<HashMap<String, String>> billpaymentlist, ArrayList<String> image_list, GridItemClickListner listner) {
            this.billpaymentlist = billpaymentlist;
            this.image_list = image_list;
            this.activity = activity;
            this.listner=listner;

            data = new HashMap<String, String>();
            // The width comes from the activity's default display at construction time, so
            // screenWidth keeps that value for the adapter's lifetime.
            Display display = ((WindowManager) activity.getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth= size.x;
    }


    @Override
    public AdptViewBillpaymentList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_layout, parent, false);
        return new AdptViewBillpaymentList.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdptViewBillpaymentList.MyViewHolder holder, final int position){

        // The loader must be initialised before displayImage, so the default configuration is
        // applied here on each bind.
        ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
        // Create configuration for ImageLoader
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.loaderred)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.mipmap.loaderred)
                .showImageOnFail(R.mipmap.loaderred)
                .cacheInMemory(true)

                .cacheOnDisk(true)

                .considerExifParams(true)

                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // checkimageexist sets this.file as a side effect, and the next lines read it, so the call
        // must come first; this.file is read only on the true branch because after a false result
        // it may still hold an earlier row's candidate.
        if(checkimageexist(billpaymentlist.get(position).get("IMAGE_LOGO")))
        {
            // Uri.fromFile percent-encodes the path and Uri.decode turns the escapes back into
            // plain characters, so a space in the cached file name stays a space instead of
            // becoming %20.
            String imageUri = Uri.decode(Uri
                    .fromFile(this.file).toString());
            imageLoader.displayImage(imageUri, holder.im_item);
        }
        else
        {
            // An empty uri cancels the recycled row's pending load and clears its old logo.
            imageLoader.displayImage(null, holder.im_item);
        }

        // Example: on a display 1080 pixels wide, each logo is at least 540 pixels wide.
        holder.im_item.setMinimumWidth((screenWidth/2));


        holder.grid_txt.setText(billpaymentlist.get(position).get("IMAGE_NAME"));

        holder.mRootView.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The values are read from the list when the tap happens, not when the row
                        // was bound, so changes made to the map after binding are passed on.
                        listner.OnItemclick(v, billpaymentlist.get(position).get("IMAGE_LOGO"), billpaymentlist.get(position).get("IMAGE_NAME"),billpaymentlist.get(position).get("IMAGE_LABELEN"),
                                billpaymentlist.get(position).get("IMAGE_LABELSW"), billpaymentlist.get(position).get("IMAGE_LENGTH"),billpaymentlist.get(position).get("IMAGE_MIN_AMT"),
                                billpaymentlist.get(position).get("IMAGE_MAX_AMT"), billpaymentlist.get(position).get("KEY"), image_list.get(position), billpaymentlist.get(position).get("IMAGE_LABEL"),
                                billpaymentlist.get(position).get("IMAGE_LOOKUP"), billpaymentlist.get(position).get("IMAGE_REFTYPE"), billpaymentlist.get(position).get("IMAGE_AMTEXISTS"));



                    }
                });
    }


    @Override
    public int getItemCount() {
        return billpaymentlist.size();
    }


    /**
     * Looks for the logo file named after the URL, first in the image folder and then in the
     * wallet folder, and leaves the last candidate checked in this.file. Returns true only when
     * that file exists.
     */
    public boolean checkimageexist(String Imageurl) {
        boolean isimage = false;
        URL url;
        String name = "";
        try {
            url = new URL(Imageurl);
            // The multi-argument URI constructor quotes characters that are illegal in a URI, such
            // as spaces, so toURL yields an escaped URL before CM.getFileNameFromUrl takes the
            // file name.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(),
                    url.getHost(), url.getPort(), url.getPath(),
                    url.getQuery(), url.getRef());
            url = uri.toURL();
            name = CM.getFileNameFromUrl(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // make file objects
        File imagefolder = new File(CV.EXTERNALSTORAGE_IMAGE_PATH);
        if (imagefolder.exists()) {
            File f = new File(imagefolder, name);
            this.file = f;
            if (f.isFile()) {
                isimage = true;
            } else {

                File walletfolder = new File(
                        CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH);
                if (walletfolder.exists()) {
                    f = new File(walletfolder, name);
                    this.file = f;
                    if (f.isFile()) {
                        isimage = true;
                    }
                }

            }
        } else {

            // Without the image folder only the wallet folder is searched. If neither folder
            // exists, this.file keeps its earlier value and false is returned.
            File walletfolder = new File(CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH);
            if (walletfolder.exists()) {
                File f = new File(walletfolder, name);
                this.file = f;
                if (f.isFile()) {
                    isimage = true;
                }

            }
        }
        return isimage;
    }
}
