/*
 * Downloads the disclaimer page off the main thread with Jsoup and shows the outer HTML of its
 * paragraph elements, rendered as HTML, in a TextView. Without connectivity it shows a warning
 * instead. When the download fails, MenuActivity is started from the background thread and the
 * text is left unset. Tapping agree appends a marker to a private file and then starts
 * MenuActivity.
 */
package com.norvario.montgomerycounty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.TextNode;

/**
 * Shows the downloaded disclaimer and records the user's agreement.
 */
public class DisclaimerActivity extends Activity {
    /**
     * The file is opened in append mode, so each agreement adds another copy of the marker text.
     */
    public static String FILENAME = "DISCLAIMERappfeatures";
    /**
     * The address of the disclaimer page.
     */
    public static String DISCLAIMER_URL = "https://content.vendor.example/EMA/EMADisclaimer.html";
    TextView tv;
    /**
     * Written on the background thread and read in onPostExecute on the main thread; onCreate
     * resets it for each new creation.
     */
    private boolean wasException = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer);
        wasException = false;
        tv = (TextView) findViewById(R.id.disclaimerText);
        //Check for internet connection
        if(CheckConnectivity.check(getApplicationContext())) {
            class DownloadTask extends AsyncTask<Void, Void, Void> {
                TextNode tn;
                protected Void doInBackground(Void... msg) {
                    try {
                        Document doc = Jsoup.connect(DISCLAIMER_URL).get();
                        // Holds the joined outer HTML of all paragraph elements as one string;
                        // onPostExecute reads it back through text() and renders it with
                        // Html.fromHtml.
                        tn = new TextNode(doc.select("p").outerHtml(), "");
                    } catch (IOException e) {
                        // The flag stops onPostExecute from reading tn, which is still null after
                        // a failed download.
                        wasException = true;
                        e.printStackTrace();
                        Intent intent = new Intent();
                        intent.setClass(DisclaimerActivity.this,MenuActivity.class);
                        startActivity(intent);
                    }
                    return null;
                }

                protected void onPostExecute(Void msg) {
                    if (!wasException) {
                        tv.setText(Html.fromHtml(tn.text()));
                    }
                }
            }

            (new DownloadTask()).execute((Void) null);
        }else {
            //Display no internet warning
            findViewById(R.id.internetwarning).setVisibility(View.VISIBLE);
        }

        Button agree = (Button)findViewById(R.id.agree);
        agree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The marker is written before navigation; a write failure is only logged, and the
                // menu still opens.
                writeToFile();

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });
    }

    public void writeToFile(){
        FileOutputStream fos;
        try {
            // MODE_APPEND creates the file when it is absent and otherwise adds to the end of it.
            fos = openFileOutput(FILENAME, Context.MODE_APPEND);
            fos.write("They agreed!".getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
