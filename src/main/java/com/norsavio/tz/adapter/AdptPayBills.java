/*
 * Builds the bill-payment grid: each row shows a biller logo read from a local image folder and
 * the biller's name. A tap forwards all of that biller's fields to an OnPayBillClickListener.
 * Billers arrive as maps read through CV key constants, and a parallel list of image entries is
 * indexed by the same position. checkImageExist turns the logo URL into a file name, searches two
 * folders and leaves the found File in the shared file field, which onBindViewHolder reads right
 * after a true result.
 */
package com.norsavio.tz.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.norsavio.tz.interfaces.OnPayBillClickListener;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class AdptPayBills extends RecyclerView.Adapter<AdptPayBills.ViewHolder> {
    Activity activity;
    OnPayBillClickListener onPayBillClickListener;
    private ArrayList<HashMap<String, String>> billPaymentList = null;
    private ArrayList<String> imageList = null;
    private int screenWidth;
    File file;

    public AdptPayBills(Activity activity, ArrayList<HashMap<String, String>> billPaymentList, ArrayList<String> imageList, OnPayBillClickListener onPayBillClickListener) {
        this.activity = activity;
        this.billPaymentList = billPaymentList;
        this.imageList = imageList;
        this.onPayBillClickListener = onPayBillClickListener;

        // The screen width is measured once here in pixels and later halved for each image's
        // minimum width. For example, a 1080-pixel-wide display gives 540. The value is not
        // measured again after construction.
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // ImageLoader is a process-wide singleton. The first init configures it, and later calls
        // on each bind leave that configuration in place.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        String imgUrl = "";
        String imgDecoded = "";
       // The file field is set as a side effect of checkImageExist, so it must be used only right
       // after a true result.
       if (checkImageExist(billPaymentList.get(position).get(CV.KEY_UTIL_LOGO))) {
        // Uri.fromFile gives a file URI with a percent-encoded path; decoding it hands the loader
        // the plain path characters.
        imgUrl = Uri.fromFile(file).toString();
        imgDecoded = Uri.decode(imgUrl);
        imageLoader.displayImage(imgDecoded, holder.img_billpayment);
    } else {
        // An empty uri cancels the reused row's pending load and clears its old image.
        imageLoader.displayImage(null, holder.img_billpayment);
    }
        holder.img_billpayment.setMinimumWidth(screenWidth/2);
        // The name comparison ignores case but needs the exact text "Government \n Payments",
        // including the newline and spaces; only that name is replaced by the util_gepg string.
        // KEY_UTIL_NAME must be present in the map, since equalsIgnoreCase is called on its value.
        holder.grid_txt.setText(billPaymentList.get(position).get(CV.KEY_UTIL_NAME).equalsIgnoreCase("Government \n Payments") ? activity.getApplicationContext().getResources().getString(R.string.util_gepg) : billPaymentList.get(position).get(CV.KEY_UTIL_NAME));
        // The listener is set again on every bind, so a recycled row reports the biller it now
        // shows; position is captured as it was at bind time.
        holder.itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments follow the order OnItemClick declares; the image entry is the only one
                // not read from the biller map.
                onPayBillClickListener.OnItemClick(
                        view,
                        billPaymentList.get(position).get(CV.KEY_UTIL_LOGO),
                        billPaymentList.get(position).get(CV.KEY_UTIL_NAME),
                        billPaymentList.get(position).get(CV.KEY_LABEL_EN),
                        billPaymentList.get(position).get(CV.KEY_LABEL_SW),
                        billPaymentList.get(position).get(CV.KEY_REF_LENGTH),
                        billPaymentList.get(position).get(CV.KEY_MIN_AMOUNT),
                        billPaymentList.get(position).get(CV.KEY_MAX_AMOUNT),
                        billPaymentList.get(position).get(CV.KEY_UTIL_CODE),
                        // A logo whose download failed leaves no file, so the folder may list fewer.
                        position < imageList.size() ? imageList.get(position) : null,
                        billPaymentList.get(position).get(CV.KEY_REF_LABEL),
                        billPaymentList.get(position).get(CV.KEY_LOOKUP),
                        billPaymentList.get(position).get(CV.KEY_REF_TYPE),
                        billPaymentList.get(position).get(CV.KEY_AMOUNT_EXISTS),
                        billPaymentList.get(position).get(CV.KEY_MOBILE_REQUIRED),
                        billPaymentList.get(position).get(CV.KEY_UTIL_TYPE)
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        return billPaymentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View itemview;
        private TextView grid_txt;
        private ImageView img_billpayment;
        public ViewHolder(View view) {
            super(view);
            this.itemview = view;
            grid_txt =  view.findViewById(R.id.grid_txt);
            img_billpayment = (ImageView) view.findViewById(R.id.img_paybills);
        }
    }
    /**
     * Returns whether the logo exists as a file, looking in EXTERNALSTORAGE_IMAGE_PATH first and
     * then in EXTERNALSTORAGE_WALLWT_IMAGE_PATH, and on true leaves file pointing at it. The URL
     * is rebuilt through the multi-argument URI constructor, which percent-encodes illegal
     * characters such as spaces in the path, before CM.getFileNameFromUrl extracts the name.
     */
    public boolean checkImageExist(String urlImage){
        String filename = "";
        try {
            URL oldURL = new URL(urlImage);
            URI uri = new URI(oldURL.getProtocol(), oldURL.getUserInfo(), oldURL.getHost(),oldURL.getPort(), oldURL.getPath(), oldURL.getQuery(),oldURL.getRef());
            URL newURL = uri.toURL();
            filename = CM.getFileNameFromUrl(newURL);

        } catch (MalformedURLException e) {
            // A malformed URL or URI is only logged; filename stays empty and the folder lookups
            // still run.
            e.printStackTrace();
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }

        File externalStorageDir = new File(CV.EXTERNALSTORAGE_IMAGE_PATH);

        // If the first folder exists but lacks the file, the second folder is tried. The result is
        // false when neither folder exists or neither holds the file. file may be reassigned even
        // when the result is false, so it is meaningful only after true.
        if (externalStorageDir.exists()) {
            file = new File(externalStorageDir,  filename);
            if (file.isFile()) {
                return true;
            }else {
                externalStorageDir = new File(CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH);
                if (externalStorageDir.exists()) {
                    file = new File(externalStorageDir,  filename);
                    if (file.isFile()) {
                        return true;
                    }
                }else {
                    return false;
                }
            }
        }
        else{
            externalStorageDir= new File(CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH);
            if (externalStorageDir.exists()) {
                file = new File(externalStorageDir,  filename);
                if (file.isFile()) {
                    return true;
                }
            }else {
                return false;
            }
        }
        return false;
    }
}
