/*
 * Shows contact details and turns each tap into an outside action. The map image opens a map link
 * in the maps app, and the social and website labels open their pages in WebViewActivity. The
 * email label opens a mail chooser, and the four phone labels open the dialer. Every listener is
 * set in init, which reads views from the rootView that onCreateView has just inflated. Each
 * tapped label also turns its text blue, and nothing is loaded or kept beyond the view references.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.view.WebViewActivity;

public class FragContactUs extends Fragment {

    View rootView;
    ActionBar actionbar;
    Activity activity;
    FragmentListner mListener;
    ImageView mapImage;
    MtplTextView contactTV, contactTV1, contactTV2, contactTV3, contactTV4, fbLinkTV,instaLinkTV,twitterLinkTV,websiteTV,emailTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_contact_us, container, false);
        activity = getActivity();
        init();
        return rootView;
    }


    /**
     * Must run after rootView is inflated, because every findViewById here searches it. An id
     * missing from the layout would give null and make the following setOnClickListener call
     * throw.
     */
    private void init() {
        contactTV1 = (MtplTextView) rootView.findViewById(R.id.contactTV1);
        contactTV2 = (MtplTextView) rootView.findViewById(R.id.contactTV2);
        contactTV3 = (MtplTextView) rootView.findViewById(R.id.contactTV3);
        contactTV4 = (MtplTextView) rootView.findViewById(R.id.contactTV4);
        fbLinkTV = (MtplTextView) rootView.findViewById(R.id.facebookTV);
        instaLinkTV = (MtplTextView) rootView.findViewById(R.id.instaTV);
        twitterLinkTV = (MtplTextView) rootView.findViewById(R.id.twitterTV);
        websiteTV = (MtplTextView) rootView.findViewById(R.id.websiteTV);
        emailTV = (MtplTextView) rootView.findViewById(R.id.customerTV);
        mapImage = (ImageView) rootView.findViewById(R.id.mapImage);

        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://goo.gl/maps/example";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Restricting the intent to the maps package means only that app may handle the
                // link, so browsers are not offered as handlers.
                i.setPackage("com.google.android.apps.maps");
                startActivity(i);
            }
        });

        // Each social and website label follows the same two steps: it tints its text, then hands
        // the page address to CM.startActivitywithIntent with WebViewActivity as the target.
        fbLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blue tint marks the label as tapped. Nothing in this class resets it, so it
                // stays until the view is built again.
                fbLinkTV.setTextColor(getResources().getColor(R.color.blue_txt));
                CM.startActivitywithIntent(activity, WebViewActivity.class,
                        "https://www.facebook.com/pages/Example-Bank/1000000000000000");
            }
        });

        instaLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                instaLinkTV.setTextColor(getResources().getColor(R.color.blue_txt));
                CM.startActivitywithIntent(activity, WebViewActivity.class, "https://www.instagram.com/");
            }
        });

        twitterLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                twitterLinkTV.setTextColor(getResources().getColor(R.color.blue_txt));
                CM.startActivitywithIntent(activity, WebViewActivity.class, "https://www.twitter.com/");
            }
        });

        websiteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                websiteTV.setTextColor(getResources().getColor(R.color.blue_txt));
                CM.startActivitywithIntent(activity, WebViewActivity.class, "https://www.bank.example/");
            }
        });

        emailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailTV.setTextColor(getResources().getColor(R.color.blue_txt));
                // ACTION_SEND with type text/plain lets any app that accepts plain-text shares
                // respond. EXTRA_EMAIL must be a String array, so the single address is wrapped in
                // one.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@bank.example"});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "mail body");
                // createChooser makes the user pick an app each time instead of going straight to
                // a default handler.
                startActivity(Intent.createChooser(sendIntent, ""));
            }
        });

        contactTV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactTV1.setTextColor(getResources().getColor(R.color.blue_txt));
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number comes from the txt_tel1 string resource, prefixed with the tel:
                // scheme the dialer expects.
                intent.setData(Uri.parse("tel:" + getResources().getString(R.string.txt_tel1)));
                startActivity(intent);
            }
        });

        contactTV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactTV2.setTextColor(getResources().getColor(R.color.blue_txt));
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getResources().getString(R.string.txt_tel1)));
                startActivity(intent);
            }
        });


        contactTV3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactTV3.setTextColor(getResources().getColor(R.color.blue_txt));
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getResources().getString(R.string.txt_tel1)));
                startActivity(intent);
            }
        });


        contactTV4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactTV4.setTextColor(getResources().getColor(R.color.blue_txt));
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getResources().getString(R.string.txt_tel1)));
                startActivity(intent);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
