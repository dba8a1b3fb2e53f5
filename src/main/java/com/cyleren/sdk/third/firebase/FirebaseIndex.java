/*
 * Registers one piece of content with Firebase App Indexing and records a user view action on it
 * for the span between onStart and onStop. initIndex stores the title and host URL, pulls the
 * article id from the activity's intent through onNewIntent, and builds APP_URI as the host URL
 * with that id appended as a path segment. onStart then updates the index with that name and URL
 * and starts the view action, and onStop ends the same action. Both skip all work while the
 * article id is null, and every task result is only logged.
 */
package com.cyleren.sdk.third.firebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;

public class FirebaseIndex {
    public Activity mActivity;
    public static FirebaseIndex mFirebaseIndex;
    public GoogleApiClient mClient;
    public static final String TAG = "FirebaseIndex";
    public String mTitle;
    public String mDescription;
    public String hostUrl;

    public String articleId;
    public Uri BASE_URL;

    public String APP_URI;

    public static FirebaseIndex getInstance() {
        if (mFirebaseIndex == null) {
            mFirebaseIndex = new FirebaseIndex();
        }
        return mFirebaseIndex;
    }

    /**
     * For example, a VIEW intent whose data path ends in the segment 42 sets articleId to 42, and
     * APP_URI becomes the parsed host URL followed by the path segment 42.
     */
    public void initIndex(String url, String title, Activity activity) {
        this.mActivity = activity;
        this.mTitle = title;
        this.hostUrl = url;

        // Read the article id from the launching intent before building the app URI.
        onNewIntent(activity.getIntent());
        BASE_URL = Uri.parse(hostUrl);
        APP_URI = BASE_URL.buildUpon().appendPath(articleId).build().toString();
    }

    /**
     * Only a VIEW intent carrying data changes articleId, taking its last path segment; any other
     * intent leaves the previous id in place. APP_URI is built only in initIndex, so an id read
     * here afterwards does not change it.
     */
    public void onNewIntent(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            articleId = data.getLastPathSegment();
        }
    }

    public void onStart() {
        if (articleId != null) {
            // Create an Indexable for the article.
            Indexable articleToIndex = new Indexable.Builder()
                    .setName(mTitle)
                    .setUrl(APP_URI)
                    .build();

            // Update the Indexable.
            Task<Void> task = FirebaseAppIndex.getInstance()
                    .update(articleToIndex);

            // The listeners are tied to mActivity, so the Tasks library removes them when that
            // activity stops.
            task.addOnSuccessListener(mActivity, new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, "App Indexing API: Successfully added " + mTitle + " to index");
                }
            });

            task.addOnFailureListener(mActivity, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e(TAG, "App Indexing API: Failed to add " + mTitle + " to index. "
                            + e.getMessage());
                }
            });

            // Start the view action.
            Task<Void> viewTask = FirebaseUserActions
                    .getInstance()
                    .start(Actions.newView(mTitle, APP_URI));

            viewTask.addOnSuccessListener(mActivity, new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, "App Indexing API: Successfully started view action on " + mTitle);
                }
            });

            viewTask.addOnFailureListener(mActivity, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e(TAG, "App Indexing API: Failed to start view action on " + mTitle + ". "
                            + e.getMessage());
                }
            });
        }
    }

    /**
     * Ends the view action with the same title and URI that onStart used to start it, which is how
     * the two calls are matched.
     */
    public void onStop() {
        if (articleId != null) {
            Task<Void> viewTask = FirebaseUserActions
                    .getInstance()
                    .end(Actions.newView(mTitle, APP_URI));
            viewTask.addOnSuccessListener(mActivity, new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, "App Indexing API: Successfully ended view action on " + mTitle);
                }
            });

            viewTask.addOnFailureListener(mActivity, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e(TAG, "App Indexing API: Failed to end view action on " + mTitle + ". "
                            + e.getMessage());
                }
            });
        }
    }


}
