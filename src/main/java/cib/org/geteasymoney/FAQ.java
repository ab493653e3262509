/*
 * Shows a static FAQ screen. onCreate sets up the action bar with a back logo and an HTML-styled
 * title, then fills a single TextView with question-and-answer text parsed from an HTML string.
 * Tapping the home button in the action bar finishes the activity. The options menu is inflated
 * from the credit history menu resource.
 */
package cib.org.geteasymoney;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Keeps no state beyond the text view and the title string, and the text is rebuilt from the
 * constant HTML each time onCreate runs.
 */
public class FAQ extends Activity{
    TextView faq;
    /**
     * Title text that onCreate wraps in heading, bold and italic tags before handing it to the
     * action bar.
     */
    String activ_title="FAQ";
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Enabling the home button makes the logo tappable, and its taps reach
        // onOptionsItemSelected as android.R.id.home. The back drawable replaces the app icon as
        // that logo.
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setLogo(R.drawable.back);
        // The title is passed as a Spanned from Html.fromHtml, so the heading, bold and italic
        // tags become text styling rather than literal tags.
        getActionBar().setTitle(Html.fromHtml("<h2><span style=\"font-family:comic sans ms,cursive;\"><strong><em>"+activ_title+"</em></strong></span></h2>"));
        // The layout must be set before the findViewById call below, otherwise that lookup finds
        // no view and returns null.
        setContentView(R.layout.activity_faq);
        // Html.fromHtml turns the strong tags into bold spans, so each question stands out from
        // its answer in the one TextView.
        faq=(TextView)findViewById(R.id.faq_txt);
        // The HTML parser treats the embedded newlines as whitespace, so visible line breaks come
        // only from the br tags. Entities such as &nbsp; and &rsquo; are decoded into characters.
        faq.setText(Html.fromHtml("<p>Q:<strong> Why should I use iCash?</strong><br />\n" +
                "&nbsp;<br />\n" +
                "A: You can use it in order to earn credits by using free apps from our sponsors and turn earned credits to cash in PayPal or any other cash provider you want. You will be able to earn real money and/or make social media activity absolutely free without spending your own money. But please remember that in order for us to be able to pay you need to complete different offers and try sponsor&rsquo;s apps.<br />\n" +
                "&nbsp;<br />\n" +
                "Q: <strong>Who can use iCash?</strong><br />\n" +
                "&nbsp;<br />\n" +
                "A: You can use iCash app if your device follow necessary requirements: Android 2.3 and higher, verified Facebook or Google account and you&rsquo;re 12+ years old.<br />\n" +
                "&nbsp;<br />\n" +
                "&nbsp;<br />\n" +
                "Q: <strong>Can I earn Credits on more than one device using the same Google sign-in?</strong><br />\n" +
                "&nbsp;<br />\n" +
                "A: Yes. Also note that the \u0421redits you earn are associated with each your Google account, not your device.<br />\n" +
                "&nbsp;&nbsp;<br />\n" +
                "Q: <strong>I have completed an offer but my account did not get credit for it.</strong><br />\n" +
                "&nbsp;<br />\n" +
                "A: In order to get credits for completed offers you need to download, install and open the advertised app. If you did everything correctly and did not receive your credits, our support team will help you to solve your situation as soon as possible. Please be sure to follow all rules in order to get your credits in time:<br />\n" +
                "Always select the app from the list of iCash sponsors before you download one.<br />\n" +
                "Always use the app after download. Just download is not enough.<br />\n" +
                "You have the right to get credits only for the first download of the app. So be sure you download it for the first time. If you delete and re-install the same app again your account will not get credited again.<br />\n" +
                "Credits cannot come to you in a minute after your download. Sometimes you have to use it in order to get to the next level and to get access to your credits. Every app has its own rules according to the accrued credits. The user must read the description of the app carefully before the download. And we highly recommend to use the apps you download.<br />\n" +
                "Q: <strong>How to get more credits by sharing apps on social media?</strong><br />\n" +
                "&nbsp;<br />\n" +
                "A: You can get credits by sharing our app through the social networks. To get your credits you have to ask your friends to download the app and to use your Invitation Code in the &laquo;Settings&raquo;. This will bring you and your friend more credits and benefits.</p>\n" +
                "\n" +
                "<p>&nbsp;<br />\n" +
                "Q: <strong>How to transfer my app with all credits to the new device?</strong><br />\n" +
                "&nbsp;<br />\n" +
                "A: The process is very simple. You only have to sign in to your account from the new device.<br />\n" +
                "&nbsp;<br />\n" +
                "Q: <strong>How often can I download new apps?</strong><br />\n" +
                "&nbsp;<br />\n" +
                "A: We always provide our users with large amount of apps, but we are not responsible for their appearance as it is the responsibility of the sponsors.&nbsp;</p>\n"));

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Leaves the menu unchanged and defers to the default preparation each time it is about to
        // show.
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the credit history screen's menu resource, and returning true tells the framework
        // to display the menu.
        getMenuInflater().inflate(R.menu.menu_credit__history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes this screen
        boolean res=false;
        // Items other than home fall through to Activity's default handling. Its result is
        // returned so the framework knows whether the tap was consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                res=true;
                break;
            default:
                res=super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }
}
