/*
 * Shows an About screen whose text rows each open something on click. Three rows open the same
 * dialog layout and build a mailto email from it, one shares a plain-text message, and the rest
 * launch store or web links through view or edit intents. onCreate sets the window flags, sizes a
 * status-bar spacer and registers this activity with Global so fonts can load. It then calls
 * LoadUI, which finds the views, applies fonts, reads the app version into tvVersion and wires the
 * click listeners. The dialog methods later read tvVersion and the email and message strings that
 * LoadUI stores in fields, so they depend on LoadUI having run first.
 */
package lorvavan.project.android.testcalendar.AboutUs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.R;

/**
 * Extends the plain framework Activity, yet uses the support library's AppCompatButton and an
 * AppCompat dialog theme for its dialogs.
 */
public class ActivityAbout extends Activity{


    /**
     * Feedback recipient, read from resources in LoadUI and placed straight after mailto: in each
     * feedback email URI without encoding.
     */
    private String emailAddress;
    /**
     * Toast text shown when launching an email intent throws ActivityNotFoundException; also read
     * in LoadUI.
     */
    private String shareMessage;
    /**
     * Title of the guide dialog. Unlike the other two dialog titles it lives in a field: it is set
     * each time ShowGuideDialog runs and read later by that dialog's send handler.
     */
    private String guideTitle;
    /**
     * Both flags are read from the launching intent's extras in onCreate and are false when the
     * extra is absent.
     */
    private boolean fromActivitySetting;
    private boolean fromActivityList;

    private ImageView ivBazarLogo;
    private TextView tvReportProblem;
    private TextView tvGuide;
    private TextView tvSuggestion;
    private TextView tvTellOthers;
    private TextView tvSupport;
    private TextView tvMoreApp;
    /**
     * Besides showing the version, its current text is appended to the title of each of the three
     * feedback dialogs.
     */
    private TextView tvVersion;
    private TextView tvRenvotecLink;

    @Override
    protected void onResume() {

        super.onResume();
        // Assigned on every resume, not only in onCreate, so G.currentActivity points at this
        // activity again after the user returns from a chooser or another screen.
        G.currentActivity=this;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout-stable plus immersive-sticky flags; onWindowFocusChanged reapplies the same pair
        // each time the window regains focus.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        setContentView(R.layout.activity_about);
        TextView txtStatus= (TextView) findViewById(R.id.txtStatus);

        // Gives the spacer view the status bar height in pixels so the content below starts under
        // the bar; getStatusBarHeight returns 0 when the dimension is not found, which collapses
        // the spacer.
        txtStatus.getLayoutParams().height=getStatusBarHeight();


        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // setStatusBarColor exists only from API 21, hence the guard. The color string is in ARGB
        // form with alpha dd, which is 221 of 255, so the bar is drawn slightly translucent.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(Color.parseColor("#dd566e7a"));
        }
        // Must come before any Global font getter runs: txtAbout and LoadUI call them next, and
        // Global loads its fonts from the assets of the registered context.
        Global.registerContext(ActivityAbout.this);

        AppCompatButton btnMa= (AppCompatButton) findViewById(R.id.btnMa);

        TextView txtAbout= (TextView) findViewById(R.id.txtAbout);
        txtAbout.setTypeface(Global.fontSegoeuib());


        fromActivitySetting=getIntent().getBooleanExtra("fromActivitySetting",false);
        fromActivityList=getIntent().getBooleanExtra("fromActivityList",false);




        // Fills the fields that the dialogs and click handlers read later, so it has to stay
        // before any listener can fire.
        LoadUI();



        btnMa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // btnMa works as a back button by delegating to the normal back handling, which
                // finishes this activity.
                onBackPressed();



            }
        });





    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Finds and styles every view of the layout, loads the email and toast strings into fields,
     * sets the version text and attaches one click listener per row. Each listener only calls a
     * private method below, so the behaviour lives in those methods.
     */
    private void LoadUI(){
        emailAddress = getResources().getString(R.string.dialog_tell_others_email_address);
        shareMessage = getResources().getString (R.string.dialog_tell_others_share_message);

        TextView tvMainTitle = (TextView) findViewById(R.id.tvMainTitle);
        tvMainTitle.setTypeface(Global.fontSegoeuib());

        TextView tvDetail = (TextView) findViewById(R.id.tvDetail);
        tvDetail.setTypeface(Global.fontSegoeuib());

        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setTypeface(Global.getFontSegoeui());

        // If the package lookup fails, the stack trace is printed and tvVersion keeps the text
        // from the layout, which the dialog titles then use instead of a version name.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVersion.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        TextView tvTextDetail = (TextView) findViewById(R.id.tvTextDetail);
        tvTextDetail.setTypeface(Global.getFontSegoeui());

        TextView tvQuestion1 = (TextView) findViewById(R.id.tvQuestion1);
        tvQuestion1.setTypeface(Global.getFontSegoeui());

        TextView tvQuestion2 = (TextView) findViewById(R.id.tvQuestion2);
        tvQuestion2.setTypeface(Global.getFontSegoeui());

        TextView tvQuestion3 = (TextView) findViewById(R.id.tvQuestion3);
        tvQuestion3.setTypeface(Global.getFontSegoeui());

        TextView tvQuestion4 = (TextView) findViewById(R.id.tvQuestion4);
        tvQuestion4.setTypeface(Global.getFontSegoeui());

        TextView tvQuestion5 = (TextView) findViewById(R.id.tvQuestion5);
        tvQuestion5.setTypeface(Global.getFontSegoeui());

        ivBazarLogo = (ImageView) findViewById(R.id.ivBazarLogo);

        tvReportProblem = (TextView) findViewById(R.id.tvReportProblem);
        tvReportProblem.setTypeface(Global.getFontSegoeui());
        tvReportProblem.setClickable(true);
        tvReportProblem.setText(getResources().getString(R.string.activity_about_tv_report_problem));

        tvGuide = (TextView) findViewById(R.id.tvGuide);
        tvGuide.setTypeface(Global.getFontSegoeui());
        tvGuide.setClickable(true);
        tvGuide.setText(getResources().getString(R.string.activity_about_tv_guide));

        tvSuggestion = (TextView) findViewById(R.id.tvSuggestion);
        tvSuggestion.setTypeface(Global.getFontSegoeui());
        tvSuggestion.setClickable(true);
        tvSuggestion.setText(getResources().getString(R.string.activity_about_tv_suggestion));

        tvTellOthers = (TextView) findViewById(R.id.tvTellOthers);
        tvTellOthers.setTypeface(Global.getFontSegoeui());
        tvTellOthers.setClickable(true);
        tvTellOthers.setText(getResources().getString(R.string.activity_about_tv_tell_others));

        tvSupport = (TextView) findViewById(R.id.tvSupport);
        tvSupport.setTypeface(Global.getFontSegoeui());
        tvSupport.setClickable(true);
        tvSupport.setText(getResources().getString(R.string.activity_about_tv_support));

        TextView tvEndText = (TextView) findViewById(R.id.tvEndText);
        tvEndText.setTypeface(Global.getFontSegoeui());

        tvMoreApp = (TextView) findViewById(R.id.tvMoreApp);
        tvMoreApp.setTypeface(Global.getFontSegoeui());
        tvMoreApp.setText(getResources().getString(R.string.activity_about_tv_more_app));

        tvRenvotecLink = (TextView) findViewById(R.id.tvRenvotecLink);
        tvRenvotecLink.setTypeface(Global.getFontSegoeui());
        tvRenvotecLink.setText(getResources().getString(R.string.activity_about_tv_renvotec_link));

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);


        RelativeLayout relativeAbout = (RelativeLayout) findViewById(R.id.relativeAbout);

        // The background is forced to white in code, whatever the layout declares.
        relativeAbout.setBackgroundColor(Color.parseColor("#ffffff"));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The listeners close over the fields just assigned, so those fields must be set before
        // this point.
        tvReportProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowReportProblemDialog() ;
            }
        });

        tvGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowGuideDialog() ;
            }
        });

        tvSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowSuggestionDialog() ;
            }
        });

        tvTellOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TellOthersDialog() ;
            }
        });

        tvSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupportDialog() ;
            }
        });

        ivBazarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenBazaar() ;
            }
        });

        tvMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreAppPage() ;
            }
        });

        tvRenvotecLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenRenvotecSite() ;
            }
        });
    }

    /**
     * Reuses the dialog_tell_others layout as a report form. The title is the report string, a
     * space and the version text, for example "<report text> 1.0" when tvVersion shows 1.0. The
     * email label and field are hidden so only the message box remains, and it gets focus.
     */
    private void ShowReportProblemDialog() {
        final Dialog dialog = new Dialog(ActivityAbout.this, R.style.Base_Theme_AppCompat_Light_Dialog);

        dialog.setContentView(R.layout.dialog_tell_others);

        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        tvMessage.setTypeface(Global.getFontSegoeui()) ;

        TextView tvSabt = (TextView) dialog.findViewById(R.id.tvSabt);
        tvSabt.setTypeface(Global.getFontSegoeui()) ;

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Global.getFontSegoeui()) ;
        // Declared final so the anonymous send listener can capture it.
        final String reportTitle = getResources().getString(R.string.dialog_tell_others_tv_report_problem)+" "+tvVersion.getText().toString() ;
        tvTitle.setText(reportTitle) ;

        TextView tvEmail = (TextView) dialog.findViewById(R.id.tvEmail) ;
        tvEmail.setVisibility(View.GONE) ;
        EditText etEmail = (EditText) dialog.findViewById(R.id.etEmail) ;
        etEmail.setVisibility(View.GONE) ;

        (dialog.findViewById(R.id.etText)).requestFocus() ;

        tvSabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final EditText etText = (EditText) dialog.findViewById(R.id.etText) ;
                etText.setTypeface(Global.getFontSegoeui());

                String text = etText.getText().toString() ;
                // The result of G.getInfo() is appended directly after the typed text with no
                // separator between them.
                text = text + G.getInfo() ;

                // Subject and body are percent-encoded with Uri.encode so spaces, ampersands or
                // question marks in them cannot split the query string. For example, a body of
                // "a&b c" becomes "a%26b%20c".
                String uriText = "mailto:" + emailAddress + "?subject=" + Uri.encode(reportTitle) + "&body=" + Uri.encode(text);
                Uri uri = Uri.parse(uriText);
                // ACTION_SENDTO with a mailto URI resolves only to apps that handle mailto links,
                // unlike the ACTION_SEND used by the share row.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(uri);
                try {
                    // The chooser is titled with the same text as the subject; an
                    // ActivityNotFoundException here is turned into the shareMessage toast.
                    startActivity(Intent.createChooser(sendIntent, reportTitle));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ActivityAbout.this, shareMessage, Toast.LENGTH_SHORT).show();
                }
                // Dismissed after the launch attempt whether or not it succeeded, so the typed
                // text is gone if no email app opens.
                dialog.dismiss();

            }
        });


        dialog.show();
    }

    /**
     * Same flow as ShowReportProblemDialog with the guide title string. Because the title is kept
     * in the guideTitle field, the send handler reads whatever value the most recent call stored.
     */
    private void ShowGuideDialog(){

        final Dialog dialog = new Dialog (ActivityAbout. this, R.style.Base_Theme_AppCompat_Light_Dialog) ;

        dialog.setContentView(R.layout.dialog_tell_others);

        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        tvMessage.setTypeface(Global.getFontSegoeui());

        TextView tvSabt = (TextView) dialog.findViewById(R.id.tvSabt) ;
        tvSabt.setTypeface(Global.getFontSegoeui());

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle) ;
        tvTitle.setTypeface(Global.getFontSegoeui());
        guideTitle = getResources().getString(R.string.dialog_tell_others_tv_guide)+" "+tvVersion.getText().toString() ;
        tvTitle.setText(guideTitle) ;

        TextView tvEmail = (TextView) dialog.findViewById(R.id.tvEmail) ;
        tvEmail.setVisibility(View.GONE) ;
        EditText etEmail = (EditText) dialog.findViewById(R.id.etEmail) ;
        etEmail.setVisibility(View.GONE) ;

        (dialog.findViewById(R.id.etText)).requestFocus();

        tvSabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final EditText etText = (EditText) dialog.findViewById(R.id.etText);
                etText.setTypeface(Global.getFontSegoeui()) ;

                String text = etText.getText().toString() ;
                text = text + G.getInfo() ;

                String uriText = "mailto:" + emailAddress + "?subject=" + Uri.encode(guideTitle) + "&body=" + Uri.encode(text);
                Uri uri = Uri.parse(uriText) ;
                Intent sendIntent = new Intent (Intent.ACTION_SENDTO) ;
                sendIntent.setData(uri);
                try {
                    startActivity(Intent.createChooser(sendIntent, guideTitle)) ;
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ActivityAbout. this, shareMessage, Toast.LENGTH_SHORT).show() ;
                }

                dialog.dismiss() ;
            }
        });

        dialog.show() ;
    }

    /**
     * Same flow as the report dialog with the suggestion title string, which is captured in a
     * final local for the listener.
     */
    private void ShowSuggestionDialog(){

        final Dialog dialog = new Dialog (ActivityAbout. this, R.style.Base_Theme_AppCompat_Light_Dialog) ;

        dialog.setContentView(R.layout.dialog_tell_others);

        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage) ;
        tvMessage.setTypeface(Global.getFontSegoeui()) ;

        TextView tvSabt = (TextView) dialog.findViewById(R.id.tvSabt) ;
        tvSabt.setTypeface(Global.getFontSegoeui()) ;

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle) ;
        tvTitle.setTypeface(Global.getFontSegoeui()) ;
        final String suggestionTitle = getResources().getString(R.string.dialog_tell_others_tv_suggestion)+" "+tvVersion.getText().toString() ;
        tvTitle.setText(suggestionTitle) ;

        TextView tvEmail = (TextView) dialog.findViewById(R.id.tvEmail);
        tvEmail.setVisibility(View.GONE);
        EditText etEmail = (EditText) dialog.findViewById(R.id.etEmail);
        etEmail.setVisibility(View.GONE);

        (dialog.findViewById(R.id.etText)).requestFocus();

        tvSabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText etText = (EditText) dialog.findViewById(R.id.etText) ;
                etText.setTypeface(Global.getFontSegoeui()) ;

                String text = etText.getText().toString() ;
                text = text + G.getInfo() ;

                String uriText = "mailto:" + emailAddress + "?subject=" + Uri.encode(suggestionTitle) + "&body=" + Uri.encode(text);
                Uri uri = Uri.parse(uriText);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(uri);
                try {
                    startActivity(Intent.createChooser(sendIntent, suggestionTitle));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ActivityAbout. this, shareMessage, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shares plain text through ACTION_SEND. The subject is the tell-others title, and the body is
     * that title, two spaces, a newline and then the URL string resource; for title T and URL U
     * the body is "T  \nU". Only the system chooser appears; no dialog of this activity is shown.
     */
    private void TellOthersDialog(){

        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        String title = getResources().getString(R.string.dialog_tell_others_tv_tell_others) ;
        i.putExtra(Intent. EXTRA_SUBJECT, title) ;
        String shareText = "" + title + "  \n";

        shareText = shareText + getResources() . getString(R.string. activity_about_miki_url);


        i.putExtra (Intent. EXTRA_TEXT, shareText);
        startActivity(Intent. createChooser (i, title));
    }

    /**
     * Builds an ACTION_EDIT intent whose URI scheme and target package belong to one store app,
     * with this app's package name as the id, for example
     * details?id=lorvavan.project.android.testcalendar when that is the package name. setPackage
     * limits resolution to that single app.
     */
    private void SupportDialog(){
        final String appPackageName = this.getPackageName();

        Intent iBazaar = new Intent(Intent.ACTION_EDIT);
        iBazaar.setData(Uri.parse("bazaar://details?id=" + appPackageName));
        iBazaar.setPackage("com.farsitel.bazaar");

        startActivity(iBazaar);
    }

    /**
     * Appends the package name to the URL string resource with no separator and opens the result
     * with ACTION_VIEW, so any app that handles that URL can take it.
     */
    private void OpenBazaar(){
        String uri = getResources().getString(R.string.activity_about_bazar_url)+getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * Opens the link string resource with ACTION_VIEW.
     */
    private void MoreAppPage(){
        String uri = getResources().getString(R.string.activity_about_tv_more_app_link) ;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the flags set in onCreate each time focus returns, for example after one of
        // the dialogs or a chooser closes.
        if (hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Uses the same string resource that LoadUI sets as the text of tvRenvotecLink, so the text
     * shown and the address opened are one value.
     */
    private void OpenRenvotecSite(){
        String uri = getResources().getString(R.string.activity_about_tv_renvotec_link) ;
        Intent intent = new Intent (Intent. ACTION_VIEW , Uri. parse (uri));
        startActivity(intent);
    }

    /**
     * Looks up the platform's own status_bar_height dimension by name in the android package.
     * getIdentifier returns 0 when no such resource exists, and the method then returns 0. It is
     * static and reads resources through G.context rather than this activity, so that context must
     * already be set when onCreate calls it.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = G.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = G.context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
