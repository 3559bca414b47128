/*
 * Shows wallet options as a selectable list of named rows backed by string maps, where each map's
 * "CHECK_FLAG" entry decides whether the row's selection mark is shown. A tap first forwards the
 * row's twelve map values and its image_list entry to the GridItemClickListner. It then rewrites
 * every map's flag so that only the tapped row holds "1", and rebinds all rows so the mark moves.
 * The selection state therefore lives in the caller's maps, not in the adapter. checkimageexist
 * repeats the bill-payment adapter's storage lookup and records its last candidate in the file
 * field.
 */
package com.norsavio.tz.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.fragment.GridItemClickListner;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class AdptViewWalletList extends RecyclerView.Adapter<AdptViewWalletList.MyViewHolder>
{
    boolean ischange_layout;
    /**
     * The flag changes below land in the caller's maps.
     */
    private ArrayList<HashMap<String, String>> walletList;
    private ArrayList<String> image_list;
    HashMap<String, String> data;
    Activity activity;
    File file;
    private int screenWidth;
    GridItemClickListner listner;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {

        public MtplTextView name, director, txt_image_name,grid_txt;
        public ImageView img_wallet;
        public ImageView img_for_selection;
        public View mRootView;

        public MyViewHolder(View view)
        {
            super(view);
            // Only txt_image_name, img_for_selection and the root are looked up; the other
            // declared views stay null.
            txt_image_name=(MtplTextView) view.findViewById(R.id.txt_image_name);
            img_for_selection=(ImageView) view.findViewById(R.id.img_for_selection);
            mRootView=view;
        }
    }

    /**
     * image_list must cover every position of walletList, because a click reads it at the
     * same index.
     */
    public AdptViewWalletList(Activity activity, ArrayList<HashMap<String, String>> walletList, ArrayList<String> image_list, GridItemClickListner listner) {
            this.walletList = walletList;
            this.image_list = image_list;
            this.activity = activity;
            this.listner=listner;

            data = new HashMap<String, String>();
            Display display = ((WindowManager) activity.getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth= size.x;
    }


    @Override
    public AdptViewWalletList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_item, parent, false);
        return new AdptViewWalletList.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdptViewWalletList.MyViewHolder holder, final int position){

        // Any value other than the exact string "1", including a missing key, hides the mark;
        // "1".equals handles a null flag without a NullPointerException.
        String check_flag = walletList.get(position).get("CHECK_FLAG");

        holder.txt_image_name.setText(walletList.get(position).get("IMAGE_NAME"));
        // Visibility is set on every bind, in both directions, because a recycled holder keeps
        // whatever state the previous row left on it.
        holder.img_for_selection.setVisibility("1".equals(check_flag) ? View.VISIBLE : View.GONE);


        holder.mRootView.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The listener runs before the flags change, so during OnItemclick the
                        // maps still hold the previous selection.
                        listner.OnItemclick(v, walletList.get(position).get("IMAGE_LOGO"), walletList.get(position).get("IMAGE_NAME"),walletList.get(position).get("IMAGE_LABELEN"),
                                walletList.get(position).get("IMAGE_LABELSW"), walletList.get(position).get("IMAGE_LENGTH"),walletList.get(position).get("IMAGE_MIN_AMT"),
                                walletList.get(position).get("IMAGE_MAX_AMT"), walletList.get(position).get("KEY"), image_list.get(position), walletList.get(position).get("IMAGE_LABEL"),
                                walletList.get(position).get("IMAGE_LOOKUP"), walletList.get(position).get("IMAGE_REFTYPE"), walletList.get(position).get("IMAGE_AMTEXISTS"));

                        // mark only the clicked item as selected
                        for(int i=0;i<walletList.size();i++) {
                            // Example: with three rows and a tap on position 1, the flags become
                            // "0", "1", "0"; every map is overwritten, so an old "1" anywhere is
                            // cleared.
                            if(i==position){
                                walletList.get(i).put("CHECK_FLAG","1");
                            }else{
                                walletList.get(i).put("CHECK_FLAG","0");
                            }
                        }

                        // A full refresh is needed because the previously selected row, usually
                        // bound to another holder, must also be rebound to hide its mark.
                        notifyDataSetChanged();
                    }
                });
    }


    @Override
    public int getItemCount() {
        return walletList.size();
    }


    /**
     * Same lookup as in the bill-payment adapter: image folder first, then wallet folder.
     * this.file holds the last candidate checked, and true means that file exists.
     */
    public boolean checkimageexist(String Imageurl) {
        boolean isimage = false;
        URL url;
        String name = "";
        try {
            url = new URL(Imageurl);
            // As in the bill-payment adapter, the URI constructor escapes illegal characters such
            // as spaces before the file name is taken; on a parse failure the trace is printed and
            // the folders are still searched.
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

            // Without the image folder only the wallet folder is tried; if neither folder exists,
            // file keeps its previous value and false is returned.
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
