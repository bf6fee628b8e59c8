/*
 * Shows a screen of other apps to promote. On creation an AsyncTask opens a blocking progress
 * dialog and has PromoWallParser download and parse two remote XML lists on a background thread.
 * Back on the UI thread it fills a featured single-app panel and a vertical RecyclerView, or shows
 * the empty-list text when parsing failed. Tapping a row or the featured button opens that app's
 * market link with ACTION_VIEW. The banner is created at start but only added to its holder when
 * bannerLoaded reports success, and leaving goes through an interstitial keyed by the Back integer
 * resource.
 */
package com.template.tsua.customApp.promotion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.ads.AdView;
import com.template.tsua.customApp.helpers.ThaliaAdManagerChild;
import com.template.tsua.launcher3.R;

import java.io.IOException;
import java.net.MalformedURLException;

public class PromoWall extends Activity implements View.OnClickListener,
        PromoWallRecyclerAdapter.ListViewClickListener, ThaliaAdManagerChild.BannerListenerInterface, ThaliaAdManagerChild.OnInterstitialClosed {

    ImageView backButton;
    RecyclerView promoRecycler;
    LinearLayout oneButton;
    TextView emptyListTextView;
    PromoWallRecyclerAdapter promoRecyclerAdapter;
    /**
     * Created in doInBackground and null until the task runs; the click listeners read its lists
     * at tap time, which is safe because rows and the featured button only exist after
     * onPostExecute has used it.
     */
    PromoWallParser promoParser;
    RelativeLayout oneAppLayout;

    /**
     * Container of the featured-app panel; its image, title and button are looked up inside it
     * rather than in the whole layout.
     */
    View oneAppView;

    ImageView onePromoGraphicImage;

    TextView oneAppTitle;

    AdView Banner;
    RelativeLayout BannerHolder;
    /**
     * Kept as a field so onDestroy can cancel it and close its dialog.
     */
    DownloadCrossPromotionApps downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_wall);

        // initialize must run before the task starts, because onPreExecute uses emptyListTextView
        // and promoRecycler, which only get assigned there.
        initialize();

        downloadTask = new DownloadCrossPromotionApps();
        downloadTask.execute();
    }

    void initialize() {
        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        // The banner is only created here; bannerLoaded puts it into BannerHolder once the ad
        // manager reports a load, and the lifecycle methods check it for null before pausing,
        // resuming or destroying it.
        Banner = ThaliaAdManagerChild.getInstance().createBanner(this, this);

        backButton = (ImageView) findViewById(R.id.promo_back_button);
        backButton.setOnClickListener(this);

        emptyListTextView = (TextView) findViewById(R.id.emptyListText);

        promoRecycler = (RecyclerView) findViewById(R.id.promo_recycler);

        LinearLayoutManager collectionManager = new LinearLayoutManager(this);
        collectionManager.setOrientation(LinearLayoutManager.VERTICAL);

        promoRecycler.setHasFixedSize(true);
        promoRecycler.setLayoutManager(collectionManager);
        promoRecycler.setItemAnimator(new DefaultItemAnimator());

        // Both the list and the empty text start hidden, and the task's callbacks decide which one
        // shows.
        promoRecycler.setVisibility(View.GONE);
        emptyListTextView.setVisibility(View.GONE);

        oneAppLayout = (RelativeLayout) findViewById(R.id.promo_app);
        // The featured panel stays hidden unless onPostExecute finds a usable oneApp entry and
        // sets it up without an exception.
        oneAppLayout.setVisibility(View.GONE);

        oneAppView = findViewById(R.id.one_app_promo_layer);

        onePromoGraphicImage = (ImageView) oneAppView.findViewById(R.id.one_app_promo_feature);

        oneAppTitle = (TextView) oneAppView.findViewById(R.id.one_app_title);

        oneButton = (LinearLayout) oneAppView.findViewById(R.id.one_app_button);
    }

    @Override
    public void onClick(View view) {

        // Only the back button is registered with this listener, so other ids fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.promo_back_button:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onPause() {
        if (Banner != null)
            Banner.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (Banner != null)
            Banner.destroy();
        // A task still running is stopped and its dialog closed with the screen.
        downloadTask.cancel(true);
        // onPostExecute clears dialog after closing it, so this only takes effect when the screen
        // is destroyed while the list is still loading.
        if (downloadTask.dialog != null)
            downloadTask.dialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner != null)
            Banner.resume();
    }

    @Override
    public void onBackPressed() {

        // When showInterstitial returns false the screen closes at once; otherwise closing waits
        // for interstitialClosed to report the same Back identifier.
        if (!ThaliaAdManagerChild.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
            finish();
        }

    }

    @Override
    public void interstitialClosed(int identifier) {
        // Only the interstitial opened from onBackPressed closes the screen; a close reported with
        // any other identifier is ignored.
        if (identifier == getResources().getInteger(R.integer.Back)) {
            finish();
        }
    }

    @Override
    public void bannerLoaded(boolean loaded) {
        if (loaded) {
            if (BannerHolder != null && Banner != null) {
                // Clearing first means a repeated load report does not add the banner a second
                // time, which Android rejects for a view that already has a parent.
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void listViewClickListener(View v, int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(promoParser.appMarketLinks.get(position)));
        Log.v("LINK_TEST",promoParser.appMarketLinks.get(position));

        try {
            // If no installed app can handle the link, a toast is shown instead of letting the
            // exception end the activity.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

            Toast.makeText(
                    getApplicationContext(),
                    "Error while starting Google Play Store, please try again later!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    int getNumberOfElements(String packageName) {
        return promoParser.appMarketLinks.size();
    }

    /**
     * Runs the parse off the UI thread; doInBackground returns 1 on success and -1 on failure, and
     * onPostExecute uses that to choose between the list and the empty text.
     */
    class DownloadCrossPromotionApps extends AsyncTask<Integer, Integer, Integer> {

        ProgressDialog dialog;
        /**
         * Holds the exception message, or the exception's type name when the message is null.
         */
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyListTextView.setVisibility(View.GONE);
            promoRecycler.setVisibility(View.VISIBLE);
            dialog = new ProgressDialog(PromoWall.this, 0);

            dialog.setMessage("Loading application list...");
            // The dialog cannot be dismissed by the user; it stays until onPostExecute or
            // onDestroy closes it.
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Only 1 counts as success; -1 from a failed parse goes to the empty-text branch
            // below.
            if (result == 1) {

                // The featured panel depends on oneAppExists, which stays 0 if the featured
                // document failed or named this app.
                if (promoParser != null && promoParser.oneAppExists == 1) {

                    try {
                        // A new timestamp signature on every call, plus no disk or memory cache,
                        // makes Glide fetch the graphic again each time while the loading drawable
                        // shows.
                        Glide.with(PromoWall.this).
                                setDefaultRequestOptions(new RequestOptions().
                                        signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).
                                        diskCacheStrategy(DiskCacheStrategy.NONE).
                                        skipMemoryCache(true).
                                        placeholder(R.drawable.loading))
                                .load(promoParser.onePromoGraphic).
                                into(onePromoGraphicImage);
                        oneAppTitle.setText(promoParser.oneTitle);
                        oneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The link is read when the button is tapped, from the same parser
                                // instance the panel was built from.
                                intent.setData(Uri.parse(promoParser.oneMarketLink));

                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {

                                    Toast.makeText(
                                            getApplicationContext(),
                                            "Error while starting Google Play Store, please try again later!",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                        oneAppLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // Any failure while building the panel hides it, so the list can still
                        // show on its own.
                        oneAppLayout.setVisibility(View.GONE);
                    }

                } else {
                    oneAppLayout.setVisibility(View.GONE);
                }

                // The parser creates its lists when it is constructed, so in practice this check
                // guards promoParser itself.
                if (promoParser != null && promoParser.appCategories != null
                        && promoParser.appTitles != null) {

                    // PROMO WALL

                    try {
                        // specify an adapter

                        promoRecyclerAdapter = new PromoWallRecyclerAdapter(getApplicationContext(), PromoWall.this,
                                promoParser.appTitles, promoParser.appIconLinks,
                                promoParser.appMarketLinks, promoParser.appCategories);
                        // The adapter keeps the parser's lists directly, so the rows show the same
                        // data the click handler indexes.
                        promoRecycler.setAdapter(promoRecyclerAdapter);

                        emptyListTextView.setVisibility(View.GONE);
                        promoRecycler.setVisibility(View.VISIBLE);

                    } catch (Exception ex) {
                        // For example, a NullPointerException with no message is recorded as
                        // "NullPointerException", while one carrying a message records that
                        // message.
                        if (ex.getMessage() != null)
                            errorMessage = ex.getMessage();
                        else if (ex instanceof NullPointerException)
                            errorMessage = "NullPointerException";
                        else if (ex instanceof IOException)
                            errorMessage = "IOException";
                        else if (ex instanceof MalformedURLException)
                            errorMessage = "MalformedURLException";
                        else
                            errorMessage = "Exception";
                    }
                }
            } else {
                // A failed parse shows the empty-list text in place of the recycler.
                Log.v("VISIBILITY_TEST", "don't show!");
                emptyListTextView.setVisibility(View.VISIBLE);
                promoRecycler.setVisibility(View.GONE);
            }

            // The dialog is cleared after closing so that onDestroy does not dismiss it again, and
            // any error while closing it is only printed.
            try {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            // A fresh parser is made on every run and stored on the activity, so onPostExecute and
            // the click listeners read the lists it filled.
            promoParser = new PromoWallParser(PromoWall.this);
            try {
                // parseXML throws when the list yielded no entries, so an unreachable or empty
                // list lands here.
                promoParser.parseXML();
            } catch (Exception ex) {
                if (ex.getMessage() != null)
                    errorMessage = ex.getMessage();
                else if (ex instanceof NullPointerException)
                    errorMessage = "NullPointerException";
                else if (ex instanceof IOException)
                    errorMessage = "IOException";
                else if (ex instanceof MalformedURLException)
                    errorMessage = "MalformedURLException";
                else
                    errorMessage = "Exception";
                // Reports failure to onPostExecute; promoParser still holds this run's parser.
                return -1;
            }

            return 1;
        }
    }
}
