/*
 * Shows a TV programme grid for five channels at a time. Channels come from the local
 * DatabaseHandler, the list of days comes from a server time request, and each column's programmes
 * come either from the database or from a JSON request whose answer is then stored. The screen
 * moves through three states held in isHidden: 0 is day selection, 1 is the choice of one of six
 * time-of-day segments, and 2 is the focusable grid; Back steps down through them. onCreate loads
 * the channels, fills the first page with ChannelSelector and asks UpdateTimeCallCurrentDay for
 * the dates, which then calls MakeCall for today. MakeCall sends each column either to
 * makeJsonArryReq or straight to FillDataIntoList, and each filled column records six jump indices
 * in positions, which ListSelection and onClick use to scroll every column to the chosen segment.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.alberel.germantv.app.AppController;
import com.example.germantvlib.Globals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * All state lives in fields shared by the many anonymous listeners created in onCreate and
 * FillDataIntoList. The Handler is created on the main thread and Volley delivers its callbacks
 * there by default, so every reader and writer of these fields runs on that one thread.
 */
public class TVGuide extends Activity{
    /**
     * Replaced by a new DatabaseHandler in MakeCall and again in each JSON answer, so this
     * reference always points at the most recently created handler.
     */
    DatabaseHandler db;
    /**
     * One map per channel, read through the keys Logo, channelName, MediaGroupId, IsUK and
     * MediaName; its size is copied into totalCount once in onCreate.
     */
    ArrayList<HashMap<String, String>> channellist ;

    /**
     * Shown in onCreate, MakeCall and makeJsonArryReq; closed by hideProgressDialog when the last
     * requested column fills or a time request ends without dates, and by onPause.
     */
    private ProgressDialog pDialog;
    TextView infotext;
    ScrollView scDay;
    ScrollView scTime;
    /**
     * The five programme columns and the bar that holds infotext. The column widths depend on the
     * state: 250 in HideContent, 225 in ShowTimeHideDay and 239 in ShowContent.
     */
    LinearLayout layout1, layout2, layout3, layout4, layout5, bottomMsg;
    /**
     * Day of the latest MakeCall. JSON answers compare their own day against it, so a late answer
     * for a day the user has already left is stored but not shown.
     */
    public String selectedday = "";

    /**
     * Comma-separated fields of the server time reply. Index 0 is today, indices 1 to 9 and 12 to
     * 18 back the day buttons, and index 11 is appended to today's date to form the current time
     * handed to the adapter. It stays null until the first usable time reply.
     */
    String[] dates;
    String MEDIA_GROUP = "9c476522-d771-4fcd-ae21-34b302c04e46";


    /**
     * Assigned only in FillDataIntoList, so code that touches them before the first column has
     * filled finds them null.
     */
    ListView list1, list2, list3, list4, list5;

    /**
     * The six time segments: seg_1 to seg_6 correspond to selectedSegment 0 to 5 and to the six
     * numbers in each positions entry.
     */
    TextView seg1,seg2,seg3,seg4,seg5,seg6;

    /**
     * _oneButton is today (dates[0]); _twoButton and _threeButton use dates[8] and dates[9];
     * _onedayButton to _sevendayButton use dates[1] to dates[7]; _8dayButton to _14dayButton use
     * dates[12] to dates[18].
     */
    LinearLayout _oneButton,_twoButton,_threeButton,_onedayButton,_twodayButton,_threedayButton,
            _fourdayButton,_fivedayButton,_sixdayButton,_sevendayButton,_8dayButton,_9dayButton,_10dayButton,
            _11dayButton,_12dayButton,_13dayButton,_14dayButton ;
    /**
     * The day button last confirmed through ButtonEffetcs with a value other than 1. HideContent
     * re-selects lastfocusvid, so returning to day selection lands on the same day.
     */
    View lastfocusvid, lastvid;

    /**
     * Channel paging buttons. They are made focusable and visible only by ShowContent, so they
     * work only in the grid state.
     */
    Button lay1_btn_left, lay1_btn_right;

    /**
     * Identifies the day button whose delayed load was scheduled last; a posted runnable loads
     * only if the flag still holds its own value. It starts at 11, the value that both the today
     * button and the eleventh-day button write.
     */
    int button_flag = 11;

    /**
     * Carries the delayed day loads. Every focus change that schedules a load first removes all
     * pending callbacks, so only the newest load survives.
     */
    Handler handler = new Handler();
    Handler handler2 =  new Handler();
    Runnable Refresh;
    Runnable Refresh2;

    private static String TAG = "TVGuide";
    private ImageLoader imageLoader;

    /**
     * Passed to TVGuideAdapter: 1 for today, 2 for the dates[8] and dates[9] buttons, and 0 for
     * the other day buttons. It is read whenever FillDataIntoList builds an adapter, including
     * when an answer arrives late.
     */
    int Istoday = 0;
    /**
     * Delay in milliseconds between a day button gaining focus and the load of its day.
     */
    int miliseconds = 1300;
    /**
     * Index in channellist of the first of the five shown channels. Paging moves it by 5 and keeps
     * it between 0 and totalCount-5, or at 0 when there are fewer than five channels.
     */
    int startPosition=0;
    int totalCount=0;

    //Channel Names
    String chOne = "";
    /**
     * Names of the five shown channels. An empty name makes MakeCall skip that column, and the
     * names are also used as the database key together with the day.
     */
    String chTwo = "";
    String chThree = "";
    String chFour = "";
    String chFive = "";

    /**
     * Media group ids of the shown channels, sent in the programme request and to the detail
     * screen. An empty id also makes MakeCall skip the column.
     */
    String media1 = "";
    String media2 = "";
    String media3 = "";
    String media4 = "";
    String media5 = "";

    /**
     * IsUK value per slot. A value of "1" moves the requested time range one hour later and counts
     * segment hours one hour earlier.
     */
    String [] isukflag = new String[5];
    String [] mediaName = new String[5];
    /**
     * One entry per column: six hyphen-separated row indices, one per time segment, such as
     * "0-2-3-4-5-6". ListSelection and onClick split the entry and scroll to the number for the
     * chosen segment.
     */
    String [] positions = new String[5];

    /**
     * Holds the same day as selectedday and is written in the same MakeCall; onResume reloads this
     * value.
     */
    String selectedDay = "";
    String IsUK = "0";

    HashMap<String, String> chNameLogo = new HashMap<>();
    String serverDates="";
    /**
     * Id of the last focused logo, list or day button. The paging buttons' focus listeners use it
     * to tell whether focus arrived from the first or the last column.
     */
    int viewID = 0;
    int lastViewID = 0;
    /**
     * Working storage for makeJsonArryReq, reset for each answer: for each of the six segments,
     * the index of the first row whose start hour falls in that segment.
     */
    int [] jumpPosition = new int[6];

    /**
     * Rows currently shown in each column. The item click listeners read these fields at click
     * time, so a click maps to the rows now on screen.
     */
    ArrayList<HashMap<String, String>> data_array1 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> data_array2 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> data_array3 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> data_array4 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> data_array5 = new ArrayList<HashMap<String, String>>();

    /**
     * Logo URL per slot; ChannelSelector displays it, and a click passes it to the detail screen.
     */
    String Logo1 = "";
    String Logo2 = "";
    String Logo3 = "";
    String Logo4 = "";
    String Logo5 = "";

    Boolean isHide = false;
    /**
     * Cleared by onPause, so every onResume after the first pause reloads the selected day.
     */
    Boolean isFirstTime = true;

    int ListPosition= 3;
    int layout_flag = 0;
    /**
     * Index 0 to 5 of the chosen segment. It starts at 3, so seg_4 is focused the first time the
     * segments appear.
     */
    int selectedSegment =3;
    int list_position =0;
    /**
     * Screen state: 0 is day selection (HideContent), 1 is segment selection (ShowTimeHideDay) and
     * 2 is the grid (ShowContent). Back, channel paging and opening a programme all branch on it.
     */
    int isHidden = 0;
    Boolean isLaunch = true;

    /**
     * Delayed loads on day button focus are scheduled only while this is true.
     */
    Boolean blockfocus = false;

    /**
     * Copies the channels at startPos to startPos+4 into the five slot fields and loads their
     * logos. Slot k is filled when the list holds more than k channels, so callers keep startPos
     * at most totalCount-5; otherwise get throws, the remaining slots keep their old values and
     * the exception is only logged. When lr is not 0 it reloads selectedday for the new channels;
     * onCreate passes 0 because the first load waits for the server dates.
     */
    private void ChannelSelector(int lr, int startPos){
        ImageView  chImageOne,chImageTwo,chImageThree,chImageFour,chImageFive ;
        chImageOne = (ImageView) findViewById(R.id.ch_1);
        chImageTwo = (ImageView) findViewById(R.id.ch_2);
        chImageThree = (ImageView) findViewById(R.id.ch_3);
        chImageFour = (ImageView) findViewById(R.id.ch_4);
        chImageFive = (ImageView) findViewById(R.id.ch_5);

        int count = channellist.size();

        Log.d("Program",count+" startPos "+startPos+" lr"+lr);
        imageLoader = new ImageLoader(getApplicationContext());
        try{
            // Example with 3 channels: slots 1 to 3 fill and the logos of slots 4 and 5 are
            // hidden. Their name fields stay empty, so MakeCall requests only three columns.
            if(count > 0) {
                Logo1 = channellist.get(startPos).get("Logo");
                chOne = channellist.get(startPos).get("channelName");
                media1 = channellist.get(startPos).get("MediaGroupId");
                isukflag[0] = channellist.get(startPos).get("IsUK");
                mediaName[0] = channellist.get(startPos).get("MediaName");
                imageLoader.DisplayImage(Logo1, chImageOne);
            }
            else{
                chImageOne.setVisibility(ImageView.INVISIBLE);}
            if(count > 1) {
                Logo2 = channellist.get(startPos+1).get("Logo");
                chTwo = channellist.get(startPos+1).get("channelName");
                media2 = channellist.get(startPos+1).get("MediaGroupId");
                isukflag[1] = channellist.get(startPos+1).get("IsUK");
                mediaName[1] = channellist.get(startPos+1).get("MediaName");
                imageLoader.DisplayImage(Logo2, chImageTwo);
            }
            else{
                chImageTwo.setVisibility(ImageView.INVISIBLE);}
            if(count > 2) {
                Logo3 = channellist.get(startPos+2).get("Logo");
                chThree = channellist.get(startPos+2).get("channelName");
                media3 = channellist.get(startPos+2).get("MediaGroupId");
                isukflag[2] = channellist.get(startPos+2).get("IsUK");
                mediaName[2] = channellist.get(startPos+2).get("MediaName");
                imageLoader.DisplayImage(Logo3, chImageThree);
            }
            else{
                chImageThree.setVisibility(ImageView.INVISIBLE);}
            if(count > 3) {
                Logo4 = channellist.get(startPos+3).get("Logo");
                imageLoader.DisplayImage(Logo4, chImageFour);
                chFour = channellist.get(startPos+3).get("channelName");
                media4 = channellist.get(startPos+3).get("MediaGroupId");
                isukflag[3] = channellist.get(startPos+3).get("IsUK");
                mediaName[3] = channellist.get(startPos+3).get("MediaName");
            }
            else{
                chImageFour.setVisibility(ImageView.INVISIBLE);}

            if(count > 4) {
                Logo5 = channellist.get(startPos+4).get("Logo");
                imageLoader.DisplayImage(Logo5, chImageFive);
                chFive = channellist.get(startPos+4).get("channelName");
                media5 = channellist.get(startPos+4).get("MediaGroupId");
                isukflag[4] = channellist.get(startPos+4).get("IsUK");
                mediaName[4] = channellist.get(startPos+4).get("MediaName");
            }
            else{
                chImageFive.setVisibility(ImageView.INVISIBLE);}

            // Paging keeps the day already chosen, so the grid stays on that date while the
            // channels change.
            if(lr!=0) {
                MakeCall(selectedday);
            }
        }catch (Exception ee){
            Log.d(TAG, "ChannelSelector", ee);
        }
    }

    /**
     * Builds the screen in the day selection state and starts today's load. Channels come from the
     * database synchronously; the dates arrive later through UpdateTimeCallCurrentDay, which then
     * calls MakeCall.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvguide);

        // Shown at once and kept open until today's columns have loaded, the time request fails or
        // returns no dates, or the activity pauses.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(true);
        pDialog.show();

        scDay = (ScrollView) findViewById(R.id.chd_sv);
        scTime = (ScrollView)findViewById(R.id.time_scrol);
        layout1 = (LinearLayout) findViewById(R.id.middle_top_1);
        layout2 = (LinearLayout) findViewById(R.id.middle_top_2);
        layout3 = (LinearLayout) findViewById(R.id.middle_top_3);
        layout4 = (LinearLayout) findViewById(R.id.middle_top_4);
        layout5 = (LinearLayout) findViewById(R.id.middle_top_5);
        bottomMsg = (LinearLayout) findViewById(R.id.bottomMsg);
        infotext = (TextView) findViewById(R.id.infotext);

        _oneButton = (LinearLayout)  findViewById(R.id.linear_top_button);
        _twoButton = (LinearLayout)  findViewById(R.id.linear_second_button);
        _threeButton = (LinearLayout)  findViewById(R.id.linear_third_button);
        _onedayButton = (LinearLayout)  findViewById((R.id.linear_oneday_button));
        _twodayButton = (LinearLayout)  findViewById((R.id.linear_twoday_button));
        _threedayButton = (LinearLayout)  findViewById((R.id.linear_threeday_button));
        _fourdayButton = (LinearLayout)  findViewById((R.id.linear_fourday_button));
        _fivedayButton = (LinearLayout)  findViewById((R.id.linear_fiveday_button));
        _sixdayButton = (LinearLayout)  findViewById((R.id.linear_sixday_button));
        _sevendayButton = (LinearLayout)  findViewById((R.id.linear_sevenday_button));
        _8dayButton = (LinearLayout)  findViewById((R.id.linear_eightday_button));
        _9dayButton = (LinearLayout)  findViewById(R.id.linear_nineday_button);
        _10dayButton = (LinearLayout)  findViewById(R.id.linear_tenday_button);
        _11dayButton = (LinearLayout)  findViewById(R.id.linear_elevenday_button);
        _12dayButton = (LinearLayout)  findViewById(R.id.linear_twelveday_button);
        _13dayButton = (LinearLayout)  findViewById(R.id.linear_thirteenday_button);
        _14dayButton = (LinearLayout)  findViewById((R.id.linear_forteenday_button));

        // Both start on today's button, so the ButtonEffetcs call inside HideContent has a view to
        // highlight and focus.
        lastvid = _oneButton;
        lastfocusvid = _oneButton;

        // Must come after the view lookups above, because HideContent reads the layouts, scroll
        // views, message views and, through ButtonEffetcs, every day button.
        HideContent("Bitte wählen Sie den gewünschten Tag aus!");
        // Six zeros, one per segment, so a column without data scrolls to row 0 whichever segment
        // is chosen.
        positions[0] = "0-0-0-0-0-0";
        positions[1] = "0-0-0-0-0-0";
        positions[2] = "0-0-0-0-0-0";
        positions[3] = "0-0-0-0-0-0";
        positions[4] = "0-0-0-0-0-0";

        isFirstTime = true;
        final ImageView ch1,ch2,ch3,ch4,ch5 ;
        ch1 = (ImageView) findViewById(R.id.ch_1);
        ch2 =  (ImageView) findViewById(R.id.ch_2);
        ch3 =  (ImageView) findViewById(R.id.ch_3);
        ch4 =  (ImageView) findViewById(R.id.ch_4);
        ch5 =  (ImageView) findViewById(R.id.ch_5);
        viewID = R.id.ch_1;

        db = new DatabaseHandler(this);
        channellist = new  ArrayList<HashMap<String, String>> ();
        channellist.clear();
        channellist = db.getChannelForTVGuide();
        totalCount = channellist.size();
        // With no channels the screen closes. finish only marks the activity to close, so onCreate
        // carries on and still installs the listeners below.
        if(totalCount == 0){
            hideProgressDialog();
            Toast.makeText(getApplicationContext(), "Channels are not available at this time...", Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            // Fills the first page of channels without loading, then starts today's load, which
            // runs once the server dates arrive.
            ChannelSelector(0,startPosition);
            Istoday = 1;
            UpdateTimeCallCurrentDay(true);
        }

        lay1_btn_left = (Button)findViewById(R.id.lay1_btn_left);
        lay1_btn_right = (Button)findViewById(R.id.lay1_btn_right);

        // Pages forward by five channels, in the grid state only. Example with 12 channels: 0
        // becomes 5, showing channels 5 to 9; the next press gives 10, which is at least 12-4, so
        // it is clamped to 7, the last five channels are shown and the end-of-list toast appears.
        lay1_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isHidden == 2){
                    startPosition = startPosition + 5;

                    if (startPosition >= (totalCount - 4)) {
                        startPosition = totalCount - 5;
                        if (startPosition < 0) {
                            startPosition = 0;
                        }
                        ChannelSelector(1, startPosition);
                        Toast.makeText(getApplicationContext(),"Your are at the end of the list",Toast.LENGTH_LONG).show();
                    } else {
                        ChannelSelector(1, startPosition);
                    }
                    ch1.requestFocus();
                }
                Log.d("Position R",startPosition+" Count"+totalCount);
            }
        });

        // Reaching the right button with the D-pad from the last logo or the last list pages
        // forward and sends focus back to the first logo or first list, so focus lands on the new
        // page. viewID tells which of the two the focus came from.
        lay1_btn_right.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Log.d("Test","isHide "+isHide+"\nView "+viewID+"\nCH4 "+R.id.ch_4+"\nCH5"+R.id.ch_5);
                    if(isHidden == 2){
                        if(viewID == R.id.ch_5) {
                            startPosition = startPosition + 5;

                            if (startPosition >= (totalCount - 4)) {
                                startPosition = totalCount - 5;
                                if (startPosition < 0) {
                                    startPosition = 0;
                                }
                                ChannelSelector(1, startPosition);
                                Toast.makeText(getApplicationContext(), "Your are at the end of the list", Toast.LENGTH_LONG).show();
                            } else {
                                ChannelSelector(1, startPosition);
                            }
                            ch1.requestFocus();
                        }
                        if(viewID == R.id.list_5) {
                            startPosition = startPosition + 5;

                            if (startPosition >= (totalCount - 4)) {
                                startPosition = totalCount - 5;
                                if (startPosition < 0) {
                                    startPosition = 0;
                                }
                                ChannelSelector(1, startPosition);
                                Toast.makeText(getApplicationContext(), "Your are at the end of the list", Toast.LENGTH_LONG).show();
                            } else {
                                ChannelSelector(1, startPosition);
                            }
                            list1.requestFocus();
                        }
                    }
                    Log.d("Position R",startPosition+" Count"+totalCount);
                }
            }
        });
        // Pages back by five channels. Going below 0 clamps to 0 and shows the start-of-list
        // toast, and the page is reloaded either way.
        lay1_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isHidden == 2){
                    startPosition = startPosition - 5;

                    if (startPosition < 0){
                        startPosition = 0;
                        Toast.makeText(getApplicationContext(),"Your are at the start of the list",Toast.LENGTH_LONG).show();}
                    ChannelSelector(1, startPosition);
                }
            }
        });

        // Mirrors the right button: arriving from the first logo or the first list pages back and
        // moves focus to the first logo or list. The logo branch has no isHidden check, but the
        // button can only take focus after ShowContent has run.
        lay1_btn_left.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus){
                    if(viewID==R.id.ch_1) {
                        startPosition = startPosition - 5;

                        if (startPosition < 0) {
                            startPosition = 0;
                            Toast.makeText(getApplicationContext(), "Your are at the start of the list", Toast.LENGTH_LONG).show();
                        }
                        ChannelSelector(1, startPosition);
                        ch1.requestFocus();

                        Log.d("Position L ",startPosition+" Count"+totalCount);
                    }
                    if(isHidden == 2){
                        if(viewID==R.id.list_1) {
                            startPosition = startPosition - 5;

                            if (startPosition < 0) {
                                startPosition = 0;
                                Toast.makeText(getApplicationContext(), "Your are at the start of the list", Toast.LENGTH_LONG).show();
                            }
                            ChannelSelector(1, startPosition);
                            list1.requestFocus();
                        }
                    }
                }

            }
        });


        // Day wise selection
        TextView one_date = (TextView) findViewById(R.id.date_one);
        TextView two_date = (TextView) findViewById(R.id.date_two);
        TextView three_date = (TextView) findViewById(R.id.date_three);

        TextView one_day = (TextView) findViewById(R.id.day_one);
        TextView two_day = (TextView) findViewById(R.id.day_two);
        TextView three_day = (TextView) findViewById(R.id.day_three);


        ch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Click","ch "+chOne);
            }
        });

        // Focus on a logo records it in viewID for the paging buttons and swaps its background;
        // ch1 also shows the channel name in a toast.
        ch1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Toast.makeText(getApplicationContext(), "ch " + chOne, Toast.LENGTH_SHORT).show();
                    viewID = v.getId();
                    ImageEffects(v, hasFocus, 1);
                }
                else{
                    ImageEffects(v, hasFocus, 1);
                }
            }
        });

        // The slot number passed to ImageEffects picks the background used when the logo is not
        // focused: odd slots get the light background and even slots the dark one.
        ch2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewID = v.getId();
                    ImageEffects(v, hasFocus, 2);
                }
                else{
                    ImageEffects(v, hasFocus, 2);
                }
            }
        });

        ch3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewID = v.getId();
                    ImageEffects(v, hasFocus, 3);
                }
                else{
                    ImageEffects(v, hasFocus, 3);
                }
            }
        });

        ch4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewID = v.getId();
                    ImageEffects(v, hasFocus, 4);
                }
                else{
                    ImageEffects(v, hasFocus, 4);
                }
            }
        });

        ch5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewID = v.getId();
                    ImageEffects(v, hasFocus, 5);
                }
                else{
                    ImageEffects(v, hasFocus, 5);
                }
            }
        });


        // dates is only filled once the server time request has answered
        if (dates != null && dates[0].length() > 9){
            // Each dates entry holds a yyyy-MM-dd date in characters 0 to 9 and an English day
            // name from character 11. The labels show the date as dd.MM, and the day name goes
            // through GermanDays, so with German chosen an entry of the form yyyy-MM-dd Friday
            // shows Freitag.
            String tday = GermanDays(dates[0].substring(11));
            one_date.setText(dates[0].substring(8,10)+"."+dates[0].substring(5, 7));
            one_day.setText(tday);

            // The labels follow the same index order as the buttons: dates[8] and dates[9] for the
            // second and third top buttons, then dates[1] to dates[7] for the first seven
            // before-labels.
            tday = GermanDays(dates[8].substring(11));
            two_date.setText(dates[8].substring(8,10)+"."+dates[8].substring(5, 7));
            two_day.setText(tday);

            tday = GermanDays(dates[9].substring(11));
            three_date.setText(dates[9].substring(8,10)+"."+dates[9].substring(5, 7));
            three_day.setText(tday);

            tday = GermanDays(dates[1].substring(11));
            TextView day_before_one = (TextView) findViewById(R.id.day_before_one);
            TextView date_before_one = (TextView) findViewById(R.id.date_before_one);
            day_before_one.setText(tday);
            date_before_one.setText(dates[1].substring(8,10)+"."+dates[1].substring(5, 7));

            tday = GermanDays(dates[2].substring(11));
            TextView day_before_two = (TextView) findViewById(R.id.day_before_two);
            TextView date_before_two = (TextView) findViewById(R.id.date_before_two);
            day_before_two.setText(tday);
            date_before_two.setText(dates[2].substring(8,10)+"."+dates[2].substring(5, 7));

            tday = GermanDays(dates[3].substring(11));
            TextView day_before_three = (TextView) findViewById(R.id.day_before_three);
            TextView date_before_three= (TextView) findViewById(R.id.date_before_three);
            day_before_three.setText(tday);
            date_before_three.setText(dates[3].substring(8,10)+"."+dates[3].substring(5, 7));

            tday = GermanDays(dates[4].substring(11));
            TextView day_before_four = (TextView) findViewById(R.id.day_before_four);
            TextView date_before_four= (TextView) findViewById(R.id.date_before_four);
            day_before_four.setText(tday);
            date_before_four.setText(dates[4].substring(8,10)+"."+dates[4].substring(5, 7));

            tday = GermanDays(dates[5].substring(11));
            TextView day_before_five = (TextView) findViewById(R.id.day_before_five);
            TextView date_before_five= (TextView) findViewById(R.id.date_before_five);
            day_before_five.setText(tday);
            date_before_five.setText(dates[5].substring(8,10)+"."+dates[5].substring(5, 7));

            tday = GermanDays(dates[6].substring(11));
            TextView day_before_six = (TextView) findViewById(R.id.day_before_six);
            TextView date_before_six= (TextView) findViewById(R.id.date_before_six);
            day_before_six.setText(tday);
            date_before_six.setText(dates[6].substring(8,10)+"."+dates[6].substring(5, 7));

            tday = GermanDays(dates[7].substring(11));
            TextView day_before_seven = (TextView) findViewById(R.id.day_before_seven);
            TextView date_before_seven= (TextView) findViewById(R.id.date_before_seven);
            day_before_seven.setText(tday);
            date_before_seven.setText(dates[7].substring(8,10)+"."+dates[7].substring(5, 7));

            // The eighth to fourteenth labels jump to index 12, past index 11, which holds the
            // time, matching _8dayButton to _14dayButton.
            tday = GermanDays(dates[12].substring(11));
            TextView day_before_eight = (TextView) findViewById(R.id.day_before_eight);
            TextView date_before_eight= (TextView) findViewById(R.id.date_before_eight);
            day_before_eight.setText(tday);
            date_before_eight.setText(dates[12].substring(8,10)+"."+dates[12].substring(5, 7));

            tday = GermanDays(dates[13].substring(11));
            TextView day_before_nine = (TextView) findViewById(R.id.day_before_nine);
            TextView date_before_nine= (TextView) findViewById(R.id.date_before_nine);
            day_before_nine.setText(tday);
            date_before_nine.setText(dates[13].substring(8,10)+"."+dates[13].substring(5, 7));

            tday = GermanDays(dates[14].substring(11));
            TextView day_before_ten = (TextView) findViewById(R.id.day_before_ten);
            TextView date_before_ten= (TextView) findViewById(R.id.date_before_ten);
            day_before_ten.setText(tday);
            date_before_ten.setText(dates[14].substring(8,10)+"."+dates[14].substring(5, 7));

            tday = GermanDays(dates[15].substring(11));
            TextView day_before_eleven = (TextView) findViewById(R.id.day_before_eleven);
            TextView date_before_eleven= (TextView) findViewById(R.id.date_before_eleven);
            day_before_eleven.setText(tday);
            date_before_eleven.setText(dates[15].substring(8,10)+"."+dates[15].substring(5, 7));


            tday = GermanDays(dates[16].substring(11));
            TextView day_before_twelve = (TextView) findViewById(R.id.day_before_twelve);
            TextView date_before_twelve= (TextView) findViewById(R.id.date_before_twelve);
            day_before_twelve.setText(tday);
            date_before_twelve.setText(dates[16].substring(8,10)+"."+dates[16].substring(5, 7));



            tday = GermanDays(dates[17].substring(11));
            TextView day_before_thirteen = (TextView) findViewById(R.id.day_before_thirteen);
            TextView date_before_thirteen= (TextView) findViewById(R.id.date_before_thirteen);
            day_before_thirteen.setText(tday);
            date_before_thirteen.setText(dates[17].substring(8,10)+"."+dates[17].substring(5, 7));

            tday = GermanDays(dates[18].substring(11));
            TextView day_before_forteen = (TextView) findViewById(R.id.day_before_forteen);
            TextView date_before_forteen= (TextView) findViewById(R.id.date_before_forteen);
            day_before_forteen.setText(tday);
            date_before_forteen.setText(dates[18].substring(8,10)+"."+dates[18].substring(5, 7));
        }



        seg1= (TextView) findViewById(R.id.seg_1);
        seg2= (TextView) findViewById(R.id.seg_2);
        seg3= (TextView) findViewById(R.id.seg_3);
        seg4= (TextView) findViewById(R.id.seg_4);
        seg5= (TextView) findViewById(R.id.seg_5);
        seg6= (TextView) findViewById(R.id.seg_6);

        // Focus on any segment repaints all six, so at most the focused segment carries the hover
        // drawable.
        seg1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus){
                    TimeZoneEffects(seg1, hasFocus);
                }
                else{
                    TimeZoneEffects(seg1, hasFocus);
                }
            }
        });

        seg2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus){TimeZoneEffects(seg2, hasFocus);}
                else{TimeZoneEffects(seg2, hasFocus);}
            }
        });

        seg3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus){TimeZoneEffects(seg3, hasFocus);}
                else{TimeZoneEffects(seg3, hasFocus);}
            }
        });

        seg4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus){TimeZoneEffects(seg4, hasFocus);}
                else{TimeZoneEffects(seg4, hasFocus);}
            }
        });

        seg5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus){TimeZoneEffects(seg5, hasFocus);}
                else{TimeZoneEffects(seg5, hasFocus);}
            }
        });

        seg6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus){TimeZoneEffects(seg6, hasFocus);}
                else{TimeZoneEffects(seg6, hasFocus);}
            }
        });

        // Debounced day load. Every focus change highlights this button. If blockfocus is set and
        // a different day was scheduled last, pending loads are dropped and this day loads 1300 ms
        // later, unless another button has taken the flag by then.
        _14dayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                viewID = v.getId();
                ButtonEffetcs(v, 1);

                // handler is shared by all day buttons, so removeCallbacksAndMessages cancels any
                // load another button scheduled and has not yet run.
                if (button_flag != 14 && hasFocus && blockfocus) {
                    button_flag = 14;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable checks the flag again before loading, because focus may
                            // have moved on during the delay.
                            if (button_flag == 14) {
                                Istoday = 0;
                                MakeCall(dates[18].substring(0, 10));
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }
            }
        });
        // A click loads the day at once and moves to segment selection. It does nothing until
        // dates has arrived, because the day is read from dates[18].
        _14dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                viewID = v.getId();
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[18].substring(0, 10));
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");
            }
        });


        // Thirteenth day: uses flag 13 and dates[17].
        _13dayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                viewID = v.getId();
                ButtonEffetcs(v, 1);

                if (button_flag != 13 && hasFocus && blockfocus) {
                    button_flag = 13;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 13) {
                                Istoday = 0;
                                MakeCall(dates[17].substring(0, 10));
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }
            }
        });

        _13dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                viewID = v.getId();
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[17].substring(0, 10));
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");

            }
        });

        // Twelfth day: uses flag 12 and dates[16].
        _12dayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                viewID = v.getId();
                ButtonEffetcs(v, 1);

                if (button_flag != 12 && hasFocus && blockfocus) {
                    button_flag = 12;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 12) {
                                Istoday = 0;
                                MakeCall(dates[16].substring(0, 10));
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }

            }
        });

        _12dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                viewID = v.getId();
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[16].substring(0, 10));
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");
            }
        });


        // Writes 11, the same value as _oneButton and the initial button_flag. Focus arriving here
        // straight from today's button, or before any other day has been scheduled, therefore
        // posts no load.
        _11dayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                viewID = v.getId();
                ButtonEffetcs(v, 1);

                if (button_flag != 11 && hasFocus && blockfocus) {
                    button_flag = 11;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 11) {
                                Istoday = 0;
                                MakeCall(dates[15].substring(0, 10));
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }

            }
        });

        _11dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                viewID = v.getId();
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[15].substring(0, 10));
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");
            }
        });
        // Tenth day: uses flag 10 and dates[14].
        _10dayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                viewID = v.getId();
                ButtonEffetcs(v, 1);

                if (button_flag != 10 && hasFocus && blockfocus) {
                    button_flag = 10;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 10) {
                                Istoday = 0;
                                MakeCall(dates[14].substring(0, 10));
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }

            }
        });

        _10dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                viewID = v.getId();
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[14].substring(0, 10));
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");
            }
        });


        // Ninth day: uses flag 9 and dates[13].
        _9dayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                viewID = v.getId();
                ButtonEffetcs(v, 1);

                if (button_flag != 9 && hasFocus && blockfocus) {
                    button_flag = 9;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 9) {
                                Istoday = 0;
                                MakeCall(dates[13].substring(0, 10));
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }

            }
        });

        _9dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                viewID = v.getId();
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[13].substring(0, 10));
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");

            }
        });

        // Eighth day: uses flag 8 and dates[12], the first index after the time field at 11.
        _8dayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                viewID = v.getId();
                ButtonEffetcs(v, 1);

                if (button_flag != 8 && hasFocus && blockfocus) {
                    button_flag = 8;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 8) {
                                Istoday = 0;
                                MakeCall(dates[12].substring(0, 10));
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }

            }
        });

        _8dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                viewID = v.getId();
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[12].substring(0, 10));
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");

            }
        });


        // Seventh day: uses flag 7 and dates[7]; from here down to _onedayButton each button's
        // flag and dates index equal its number.
        _sevendayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                viewID = v.getId();
                ButtonEffetcs(v, 1);

                if (button_flag != 7 && hasFocus && blockfocus) {
                    button_flag = 7;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 7) {
                                Istoday = 0;
                                MakeCall(dates[7].substring(0, 10));
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }

            }
        });

        _sevendayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                viewID = v.getId();
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[7].substring(0, 10));
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");

            }
        });


        // From _sixdayButton onward the day buttons do not set viewID on focus or click.
        _sixdayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ButtonEffetcs(v, 1);

                if (button_flag != 6 && hasFocus && blockfocus) {
                    button_flag = 6;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 6) {
                                Istoday = 0;
                                MakeCall(dates[6].substring(0, 10));
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }

            }
        });

        _sixdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[6].substring(0, 10));
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");

            }
        });


        _fivedayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ButtonEffetcs(v, 1);
                if (button_flag != 5 && hasFocus && blockfocus) {
                    button_flag = 5;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 5) {
                                Istoday = 0;
                                MakeCall(dates[5].substring(0, 10));
                                Istoday = 0;
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }
            }
        });

        // Istoday is written both before and after MakeCall. Adapters built inside MakeCall from
        // stored rows see the first write; answers that arrive later see whatever the field holds
        // then.
        _fivedayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[5].substring(0, 10));
                Istoday = 0;
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");
            }
        });

        _fourdayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ButtonEffetcs(v, 1);
                if (button_flag != 4 && hasFocus && blockfocus) {
                    button_flag = 4;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 4) {
                                Istoday = 0;
                                MakeCall(dates[4].substring(0, 10));
                                Istoday = 0;
                                ButtonEffetcs(v,2);
                            }
                        }
                    }, miliseconds);
                }
            }
        });
        _fourdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[4].substring(0, 10));
                Istoday = 0;
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");
            }
        });
        _threedayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ButtonEffetcs(v, 1);
                if (button_flag != 3 && hasFocus  && blockfocus) {
                    button_flag = 3;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 3) {
                                Istoday = 0;
                                MakeCall(dates[3].substring(0, 10));
                                Istoday = 0;
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }
            }
        });
        _threedayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[3].substring(0, 10));
                Istoday = 0;
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");
            }
        });
        //Button day 1
        _onedayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ButtonEffetcs(v, 1);
                if (button_flag != 1 && hasFocus  && blockfocus) {
                    button_flag = 1;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 1) {
                                Istoday = 0;
                                MakeCall(dates[1].substring(0, 10));
                                Istoday = 0;
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }
            }
        });
        // First day of the dates[1] to dates[7] row; a click loads it and moves to segment
        // selection.
        _onedayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[1].substring(0, 10));
                Istoday = 0;
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");
            }
        });


        //Button day 2
        _twodayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ButtonEffetcs(v, 1);
                if (button_flag != 2 && hasFocus  && blockfocus) {
                    button_flag = 2;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 2) {
                                Istoday = 0;
                                MakeCall(dates[2].substring(0, 10));
                                Istoday = 0;
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }
            }
        });
        _twodayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                ButtonEffetcs(v, 2);
                Istoday = 0;
                MakeCall(dates[2].substring(0, 10));
                Istoday = 0;
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");
            }
        });
        //Button Day 0
        _oneButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                _oneButton.setFocusableInTouchMode(false);
                ButtonEffetcs(v, 1);
                if (button_flag != 11 && hasFocus  &&blockfocus) {
                    button_flag = 11;
                    handler.removeCallbacksAndMessages(null);
                    // Today reloads through UpdateTimeCallCurrentDay, so the dates and the current
                    // time are fetched again before MakeCall runs.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 11) {
                                Istoday = 1;
                                UpdateTimeCallCurrentDay(true);
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }
            }
        });
        // Today's click has no dates check because UpdateTimeCallCurrentDay fetches the dates
        // itself; the segment view appears at once while the time request is still running.
        _oneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonEffetcs(v, 2);
                Istoday = 1;
                UpdateTimeCallCurrentDay(true);
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");
            }
        });

        // Flags 22 and 33 keep the two top buttons apart from the numbered day buttons.
        _twoButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ButtonEffetcs(v, 1);
                if (button_flag != 22 && hasFocus  && blockfocus) {
                    button_flag = 22;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 22) {
                                Istoday = 2;
                                MakeCall(dates[8].substring(0, 10));
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }
            }
        });
        // Loads dates[8] at once; the null check guards that index until the first time reply.
        _twoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                ButtonEffetcs(v, 2);
                Istoday = 2;
                MakeCall(dates[8].substring(0, 10));
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");

            }
        });

        //Button day 9
        _threeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ButtonEffetcs(v, 1);
                if (button_flag != 33 && hasFocus  && blockfocus) {
                    button_flag = 33;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (button_flag == 33) {
                                Istoday = 2;
                                MakeCall(dates[9].substring(0, 10));
                                ButtonEffetcs(v, 2);
                            }
                        }
                    }, miliseconds);
                }
            }
        });
        // The third top button loads dates[9] with Istoday 2, like _twoButton.
        _threeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dates == null) return;
                ButtonEffetcs(v, 2);
                Istoday = 2;
                MakeCall(dates[9].substring(0, 10));
                ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");
            }
        });
        // post waits until the view has been laid out, so getBottom gives the laid-out position
        // when the scroll runs; focus on today's button is then requested again.
        final ScrollView sv = (ScrollView) findViewById(R.id.chd_sv);
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.scrollTo(3, sv.getBottom());
                _oneButton.requestFocus();
            }
        });
        // Focus and border are set now as well, before the posted scroll runs.
        _oneButton.requestFocus();
        _oneButton.setBackgroundResource(R.drawable.cut_border_blue);
    }



    /**
     * Enters state 0, day selection. The four left columns get a fixed width of 250 and the fifth
     * is removed; logos, lists and paging buttons stop taking focus; the day list is shown with
     * msg below it. It ends by re-selecting lastfocusvid, which also requests focus on it.
     */
    void HideContent(String msg) {
        // One LayoutParams object is shared by all four columns, so a later change to one column's
        // params applies to all of them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(250, ViewGroup.LayoutParams.MATCH_PARENT);
        layout1.setLayoutParams(lp);
        layout2.setLayoutParams(lp);
        layout3.setLayoutParams(lp);
        layout4.setLayoutParams(lp);

        ListView l1, l2, l3, l4, l5;
        ImageView c1, c2, c3, c4, c5;
        l1 = (ListView) findViewById(R.id.list_1);
        l2 = (ListView) findViewById(R.id.list_2);
        l3 = (ListView) findViewById(R.id.list_3);
        l4 = (ListView) findViewById(R.id.list_4);
        l5 = (ListView) findViewById(R.id.list_5);
        c1 = (ImageView) findViewById(R.id.ch_1);
        c2 = (ImageView) findViewById(R.id.ch_2);
        c3 = (ImageView) findViewById(R.id.ch_3);
        c4 = (ImageView) findViewById(R.id.ch_4);
        c5 = (ImageView) findViewById(R.id.ch_5);

        l1.setFocusable(false);
        l2.setFocusable(false);
        l3.setFocusable(false);
        l4.setFocusable(false);
        l5.setFocusable(false);
        c1.setFocusable(false);
        c2.setFocusable(false);
        c3.setFocusable(false);
        c4.setFocusable(false);
        c5.setFocusable(false);

        // Looked up again here because onCreate calls this method before its own lookup of the
        // paging buttons.
        lay1_btn_left = (Button) findViewById(R.id.lay1_btn_left);
        lay1_btn_right = (Button) findViewById(R.id.lay1_btn_right);

        lay1_btn_left.setFocusable(false);
        lay1_btn_right.setFocusable(false);

        lay1_btn_left.setVisibility(View.INVISIBLE);
        lay1_btn_right.setVisibility(View.INVISIBLE);


        infotext.setText(msg);

        bottomMsg.setVisibility(View.VISIBLE);


        scDay.setVisibility(View.VISIBLE);
        scTime.setVisibility(View.GONE);

        layout5.setVisibility(View.GONE);
        Log.d("vidID","called");
        // Restores the border and focus on the last chosen day, because ButtonEffetcs with 2
        // requests focus.
        ButtonEffetcs(lastfocusvid,2);
        isHidden = 0;
    }

    /**
     * Enters state 1, segment selection. It hides the days, narrows columns 1 to 4 to 225, shows
     * column 5 and the segment bar, keeps the grid unfocusable and lets SegSelection focus the
     * remembered segment.
     */
    void ShowTimeHideDay(String msg) {

        Log.d("ShowTimeHideDay","Called islaunch ="+isLaunch);
        scDay.setVisibility(View.GONE);

        // Reads layout1's params and changes them in place. After HideContent all four columns
        // hold this same object; it is set on each again so the new width is applied.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout1.getLayoutParams();
        lp.width = 225;
        // Set the width
        layout1.setLayoutParams(lp);
        layout1.setLayoutParams(lp);
        layout2.setLayoutParams(lp);
        layout3.setLayoutParams(lp);
        layout4.setLayoutParams(lp);

        layout5.setVisibility(View.VISIBLE);

        ListView l1, l2, l3, l4, l5;
        ImageView c1, c2, c3, c4, c5;
        l1 = (ListView) findViewById(R.id.list_1);
        l2 = (ListView) findViewById(R.id.list_2);
        l3 = (ListView) findViewById(R.id.list_3);
        l4 = (ListView) findViewById(R.id.list_4);
        l5 = (ListView) findViewById(R.id.list_5);
        c1 = (ImageView) findViewById(R.id.ch_1);
        c2 = (ImageView) findViewById(R.id.ch_2);
        c3 = (ImageView) findViewById(R.id.ch_3);
        c4 = (ImageView) findViewById(R.id.ch_4);
        c5 = (ImageView) findViewById(R.id.ch_5);

        l1.setFocusable(false);
        l2.setFocusable(false);
        l3.setFocusable(false);
        l4.setFocusable(false);
        l5.setFocusable(false);
        c1.setFocusable(false);
        c2.setFocusable(false);
        c3.setFocusable(false);
        c4.setFocusable(false);
        c5.setFocusable(false);

        lay1_btn_left.setFocusable(false);
        lay1_btn_right.setFocusable(false);

        lay1_btn_left.setVisibility(View.INVISIBLE);
        lay1_btn_right.setVisibility(View.INVISIBLE);

        scTime.setVisibility(View.VISIBLE);
        bottomMsg.setVisibility(View.VISIBLE);
        infotext.setVisibility(View.VISIBLE);
        infotext.setText(msg);

        isHidden = 1;

        // Must follow the visibility change above, because the segment views it focuses are inside
        // scTime.
        SegSelection();
    }

    /**
     * Enters state 2, the grid. All five columns get width 239 and can take focus, the paging
     * buttons appear, the segment bar and message disappear, and focus moves to the first list.
     */
    void ShowContent() {
        // Taking Width of Layout 1
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout1.getLayoutParams();
        lp.width = 239;
        // Set the width
        layout1.setLayoutParams(lp);

        layout2.setLayoutParams(lp);
        layout3.setLayoutParams(lp);
        layout4.setLayoutParams(lp);
        // layout5 now shares layout1's params object as well, so the five columns change width
        // together from here on.
        layout5.setLayoutParams(lp);


        ListView l1, l2, l3, l4, l5;
        ImageView c1, c2, c3, c4, c5;
        l1 = (ListView) findViewById(R.id.list_1);
        l2 = (ListView) findViewById(R.id.list_2);
        l3 = (ListView) findViewById(R.id.list_3);
        l4 = (ListView) findViewById(R.id.list_4);
        l5 = (ListView) findViewById(R.id.list_5);
        c1 = (ImageView) findViewById(R.id.ch_1);
        c2 = (ImageView) findViewById(R.id.ch_2);
        c3 = (ImageView) findViewById(R.id.ch_3);
        c4 = (ImageView) findViewById(R.id.ch_4);
        c5 = (ImageView) findViewById(R.id.ch_5);

        l1.setFocusable(true);
        l2.setFocusable(true);
        l3.setFocusable(true);
        l4.setFocusable(true);
        l5.setFocusable(true);
        c1.setFocusable(true);
        c2.setFocusable(true);
        c3.setFocusable(true);
        c4.setFocusable(true);
        c5.setFocusable(true);

        lay1_btn_left = (Button) findViewById(R.id.lay1_btn_left);
        lay1_btn_right = (Button) findViewById(R.id.lay1_btn_right);

        lay1_btn_left.setFocusable(true);
        lay1_btn_right.setFocusable(true);

        lay1_btn_left.setVisibility(View.VISIBLE);
        lay1_btn_right.setVisibility(View.VISIBLE);

        scTime.setVisibility(View.GONE);
        bottomMsg.setVisibility(View.GONE);
        infotext.setVisibility(View.GONE);

        // Focus goes to the first column; its focus listener records list_1 in viewID for the left
        // paging button.
        l1.requestFocus();
        isHidden = 2;
    }

    /**
     * A focused logo gets the hover drawable. When not focused, slots 1, 3 and 5 get the light
     * background and slots 2 and 4 the dark one, so the columns alternate.
     */
    private void ImageEffects(View v, Boolean flag, int bgID) {
        if (flag.equals(true)) {
            v.setBackgroundResource(R.drawable.box_hover);
        } else {
            if (bgID == 1 || bgID == 3 || bgID == 5) {
                v.setBackgroundResource(R.drawable.light_tv_bg);
            } else {
                v.setBackgroundResource(R.drawable.dark_tv_bg);
            }
        }
    }

    /**
     * Resets every segment to the base colour and, only on focus, gives v the hover drawable, so a
     * segment losing focus is left plain.
     */
    public void TimeZoneEffects(TextView v, Boolean hasFocus) {
        if (hasFocus.equals(true)) {
            seg1.setBackgroundColor(Color.parseColor("#020F18"));
            seg2.setBackgroundColor(Color.parseColor("#020F18"));
            seg3.setBackgroundColor(Color.parseColor("#020F18"));
            seg4.setBackgroundColor(Color.parseColor("#020F18"));
            seg5.setBackgroundColor(Color.parseColor("#020F18"));
            seg6.setBackgroundColor(Color.parseColor("#020F18"));

            v.setBackgroundResource(R.drawable.search_hover);
        } else {
            seg1.setBackgroundColor(Color.parseColor("#020F18"));
            seg2.setBackgroundColor(Color.parseColor("#020F18"));
            seg3.setBackgroundColor(Color.parseColor("#020F18"));
            seg4.setBackgroundColor(Color.parseColor("#020F18"));
            seg5.setBackgroundColor(Color.parseColor("#020F18"));
            seg6.setBackgroundColor(Color.parseColor("#020F18"));
        }
    }

    /**
     * Scrolls column listid to the row stored for segmentID in its positions entry. Example:
     * positions[2] = "0-2-3-4-5-6" with listid 3 and segmentID 2 selects row 3. Other listid
     * values do nothing, and a missing list or a malformed entry is logged and ignored.
     */
    public  void  ListSelection(int listid, int segmentID){

        try{

            if(listid == 1){
                String [] po1 = positions[0].split("-");
                list1.setSelection(Integer.valueOf(po1[segmentID]));
            }
            else
            if(listid == 2){
                String [] po2 = positions[1].split("-");
                list2.setSelection(Integer.valueOf(po2[segmentID]));
            }
            else
            if(listid == 3){
                String [] po3 = positions[2].split("-");
                list3.setSelection(Integer.valueOf(po3[segmentID]));
            }
            else
            if(listid == 4){
                String [] po4 = positions[3].split("-");
                list4.setSelection(Integer.valueOf(po4[segmentID]));
            }
            else
            if(listid == 5){
                String [] po5 = positions[4].split("-");
                list5.setSelection(Integer.valueOf(po5[segmentID]));
            }
        }catch(Exception ee){
            Log.d(TAG,"ListSelection",ee);
        }


    }

    /**
     * Paints all segments with the base colour, then highlights and focuses the one at
     * selectedSegment; a value outside 0 to 5 leaves none highlighted or focused.
     */
    public void SegSelection(){
        Log.d("selectedSegment",selectedSegment+"-");
        seg1.setBackgroundColor(Color.parseColor("#020F18"));
        seg2.setBackgroundColor(Color.parseColor("#020F18"));
        seg3.setBackgroundColor(Color.parseColor("#020F18"));
        seg4.setBackgroundColor(Color.parseColor("#020F18"));
        seg5.setBackgroundColor(Color.parseColor("#020F18"));
        seg6.setBackgroundColor(Color.parseColor("#020F18"));
        if(selectedSegment ==0){
            seg1.setBackgroundResource(R.drawable.search_hover);
            seg1.requestFocus();
        }
        else
        if(selectedSegment ==1){
            seg2.setBackgroundResource(R.drawable.search_hover);
            seg2.requestFocus();
        }
        else
        if(selectedSegment ==2){
            seg3.setBackgroundResource(R.drawable.search_hover);
            seg3.requestFocus();
        }
        else
        if(selectedSegment ==3){
            seg4.setBackgroundResource(R.drawable.search_hover);
            seg4.requestFocus();
        }
        else
        if(selectedSegment ==4){
            seg5.setBackgroundResource(R.drawable.search_hover);
            seg5.requestFocus();
        }
        else
        if(selectedSegment ==5){
            seg6.requestFocus();
            seg6.setBackgroundResource(R.drawable.search_hover);
        }
    }

    /**
     * Handles a press on a segment view. For seg_k it stores k-1 in selectedSegment, scrolls each
     * of the five lists to that segment's row from positions, marks the pressed segment and opens
     * the grid through ShowContent. It needs list1 to list5 to be set, that is, FillDataIntoList
     * must have run at least once.
     */
    public void onClick(View v)
    {

        // All five entries are split first; each has six parts, because makeJsonArryReq and the
        // resets always write exactly six.
        String [] po1 = positions[0].split("-");
        String [] po2 = positions[1].split("-");
        String [] po3 = positions[2].split("-");
        String [] po4 = positions[3].split("-");
        String [] po5 = positions[4].split("-");
        if (v.getId() == R.id.seg_1)
        {
            selectedSegment = 0;
            list1.setSelection(Integer.valueOf(po1[0]));
            list2.setSelection(Integer.valueOf(po2[0]));
            list3.setSelection(Integer.valueOf(po3[0]));
            list4.setSelection(Integer.valueOf(po4[0]));
            list5.setSelection(Integer.valueOf(po5[0]));
            // The pressed segment gets a plain selected colour here rather than the hover drawable
            // that SegSelection uses.
            v.setBackgroundColor(Color.parseColor("#163040"));
            seg2.setBackgroundColor(Color.parseColor("#020F18"));
            seg3.setBackgroundColor(Color.parseColor("#020F18"));
            seg4.setBackgroundColor(Color.parseColor("#020F18"));
            seg5.setBackgroundColor(Color.parseColor("#020F18"));
            seg6.setBackgroundColor(Color.parseColor("#020F18"));
        }
        else
        if (v.getId() == R.id.seg_2)
        {

            selectedSegment = 1;
            list1.setSelection(Integer.valueOf(po1[1]));
            list2.setSelection(Integer.valueOf(po2[1]));
            list3.setSelection(Integer.valueOf(po3[1]));
            list4.setSelection(Integer.valueOf(po4[1]));
            list5.setSelection(Integer.valueOf(po5[1]));
            v.setBackgroundColor(Color.parseColor("#163040"));
            seg1.setBackgroundColor(Color.parseColor("#020F18"));
            seg3.setBackgroundColor(Color.parseColor("#020F18"));
            seg4.setBackgroundColor(Color.parseColor("#020F18"));
            seg5.setBackgroundColor(Color.parseColor("#020F18"));
            seg6.setBackgroundColor(Color.parseColor("#020F18"));
        }
        else
        if (v.getId() == R.id.seg_3)
        {
            selectedSegment = 2;
            list1.setSelection(Integer.valueOf(po1[2]));
            list2.setSelection(Integer.valueOf(po2[2]));
            list3.setSelection(Integer.valueOf(po3[2]));
            list4.setSelection(Integer.valueOf(po4[2]));
            list5.setSelection(Integer.valueOf(po5[2]));
            v.setBackgroundColor(Color.parseColor("#163040"));
            seg2.setBackgroundColor(Color.parseColor("#020F18"));
            seg1.setBackgroundColor(Color.parseColor("#020F18"));
            seg4.setBackgroundColor(Color.parseColor("#020F18"));
            seg5.setBackgroundColor(Color.parseColor("#020F18"));
            seg6.setBackgroundColor(Color.parseColor("#020F18"));
        }
        else if (v.getId() == R.id.seg_4)
        {
            selectedSegment = 3;
            list1.setSelection(Integer.valueOf(po1[3]));
            list2.setSelection(Integer.valueOf(po2[3]));
            list3.setSelection(Integer.valueOf(po3[3]));
            list4.setSelection(Integer.valueOf(po4[3]));
            list5.setSelection(Integer.valueOf(po5[3]));
            v.setBackgroundColor(Color.parseColor("#163040"));
            seg2.setBackgroundColor(Color.parseColor("#020F18"));
            seg3.setBackgroundColor(Color.parseColor("#020F18"));
            seg1.setBackgroundColor(Color.parseColor("#020F18"));
            seg5.setBackgroundColor(Color.parseColor("#020F18"));
            seg6.setBackgroundColor(Color.parseColor("#020F18"));
        }
        else if (v.getId() == R.id.seg_5)
        {
            selectedSegment = 4;
            list1.setSelection(Integer.valueOf(po1[4]));
            list2.setSelection(Integer.valueOf(po2[4]));
            list3.setSelection(Integer.valueOf(po3[4]));
            list4.setSelection(Integer.valueOf(po4[4]));
            list5.setSelection(Integer.valueOf(po5[4]));
            v.setBackgroundColor(Color.parseColor("#163040"));
            seg2.setBackgroundColor(Color.parseColor("#020F18"));
            seg3.setBackgroundColor(Color.parseColor("#020F18"));
            seg4.setBackgroundColor(Color.parseColor("#020F18"));
            seg1.setBackgroundColor(Color.parseColor("#020F18"));
            seg6.setBackgroundColor(Color.parseColor("#020F18"));
        }
        else if (v.getId() == R.id.seg_6)
        {
            selectedSegment = 5;
            list1.setSelection(Integer.valueOf(po1[5]));
            list2.setSelection(Integer.valueOf(po2[5]));
            list3.setSelection(Integer.valueOf(po3[5]));
            list4.setSelection(Integer.valueOf(po4[5]));
            list5.setSelection(Integer.valueOf(po5[5]));
            v.setBackgroundColor(Color.parseColor("#163040"));
            seg2.setBackgroundColor(Color.parseColor("#020F18"));
            seg3.setBackgroundColor(Color.parseColor("#020F18"));
            seg4.setBackgroundColor(Color.parseColor("#020F18"));
            seg5.setBackgroundColor(Color.parseColor("#020F18"));
            seg1.setBackgroundColor(Color.parseColor("#020F18"));
        }
        // Runs for any view passed in, not only the six segments, so every call ends in the grid
        // state.
        ShowContent();
    }

    /**
     * Repaints all 17 day buttons with the base colour and puts the border drawable on vid. A
     * focus value of 1 is only the focus highlight; any other value also records vid as the chosen
     * day and requests focus on it.
     */
    private void ButtonEffetcs(View vid, int focus) {
        if (focus == 1) {
            _onedayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _twodayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _threedayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _fourdayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _fivedayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _sixdayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _sevendayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _8dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _9dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _10dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _11dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _12dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _13dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _14dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _twoButton.setBackgroundColor(Color.parseColor("#041F34"));
            _oneButton.setBackgroundColor(Color.parseColor("#041F34"));
            _threeButton.setBackgroundColor(Color.parseColor("#041F34"));
            vid.setBackgroundResource(R.drawable.cut_border_blue);
        } else {
            _onedayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _twodayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _threedayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _fourdayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _fivedayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _sixdayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _sevendayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _8dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _9dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _10dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _11dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _12dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _13dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _14dayButton.setBackgroundColor(Color.parseColor("#041F34"));
            _twoButton.setBackgroundColor(Color.parseColor("#041F34"));
            _oneButton.setBackgroundColor(Color.parseColor("#041F34"));
            _threeButton.setBackgroundColor(Color.parseColor("#041F34"));
            vid.setBackgroundResource(R.drawable.cut_border_blue);
            // Both remembered views are updated together, so HideContent returns to the day last
            // confirmed here.
            lastvid = vid;
            lastfocusvid = vid;
            vid.requestFocus();
        }
        Log.d("vidID", vid.getId() + "-" + focus + "-" + isHidden);

    }

    /**
     * Loads day, given as yyyy-MM-dd, into the five columns. For each slot with a name and a media
     * id it shows the stored rows when IsDayAdded reports the day as present, and otherwise
     * requests the whole day from the info server. Stored columns fill immediately in slot order;
     * requested columns fill as their answers arrive.
     */
    public void MakeCall(String day)
    {
        showProgressDialog();
        // Set before any column fills, so the selected-day checks in makeJsonArryReq compare
        // answers against this day.
        selectedday = day;

        db = new DatabaseHandler(this);
        ArrayList<HashMap<String, String>> programList = new ArrayList<HashMap<String, String>>() ;
        programList.clear();

        selectedDay = day;
        String new_url ="";

        Log.d("Program",chOne+" "+chTwo+" "+chThree+" "+chFour+" "+chFive);


        // Slot 1 is loaded only when both its name and its media group id are non-empty;
        // ChannelSelector leaves them empty for slots beyond the channel count.
        if(!chOne.equals("") && !media1.equals("")){

            // IsDayAdded returning 0 means nothing is stored for this channel and day, so the day
            // is requested.
            if (db.IsDayAdded(day, chOne) == 0) {
                // The range is the whole day, 00:00:00 to 23:59:00, with the space before the time
                // sent as %20; spaces in the channel name are replaced the same way.
                new_url = Globals.InfoServer + "/tvinfo/box/getprogramlist?uid=000000000&mediagroupId="+media1 + "&dateBegin=" + day + "%2000:00:00&dateEnd=" + day +
                        "%2023:59:00&channelList=" + chOne.replace(" ", "%20");
                // For slots flagged 1 both ends move one hour later: 00:00:00 becomes 01:00:00 of
                // the same day and 23:59:00 becomes 00:59:00 of the next day.
                if(isukflag[0].equals("1")){
                    String sdate,edate;
                    sdate = AddOneHour(day+" 00:00:00").replace(" ","%20");
                    edate = AddOneHour(day+" 23:59:00").replace(" ","%20");
                    new_url = Globals.InfoServer + "/tvinfo/box/getprogramlist?uid=000000000&mediagroupId="+media1 + "&dateBegin=" + sdate + "&dateEnd=" + edate +
                            "&channelList=" + chOne.replace(" ", "%20");
                }
                Log.d("Program URL", new_url);
                // day is also the key the answer is stored under and the tag of the request.
                makeJsonArryReq(new_url, day, 1,isukflag[0]);
            } else {
                // Stored rows are shown at once without waiting on a request; when this is the
                // last column FillDataIntoList also closes the dialog.
                programList = db.getProgramData(day, chOne);
                FillDataIntoList(programList, 1);
            }
        }

        // Slots 2 to 5 repeat the same steps with their own name, media id, UK flag and column
        // number.
        if(!chTwo.equals("") && !media2.equals("")){
            if (db.IsDayAdded(day, chTwo) == 0) {
                new_url = Globals.InfoServer + "/tvinfo/box/getprogramlist?uid=000000000&mediagroupId="+media2 + "&dateBegin=" + day + "%2000:00:00&dateEnd=" + day +
                        "%2023:59:00&channelList=" + chTwo.replace(" ", "%20");
                if(isukflag[1].equals("1")){
                    String sdate,edate;
                    sdate = AddOneHour(day+" 00:00:00").replace(" ","%20");
                    edate = AddOneHour(day+" 23:59:00").replace(" ","%20");
                    new_url = Globals.InfoServer + "/tvinfo/box/getprogramlist?uid=000000000&mediagroupId="+media2 + "&dateBegin=" + sdate + "&dateEnd=" + edate +
                            "&channelList=" + chTwo.replace(" ", "%20");
                }
                Log.d("Program URL", new_url);
                makeJsonArryReq(new_url, day, 2,isukflag[1]);
            } else {
                programList = db.getProgramData(day, chTwo);
                FillDataIntoList(programList, 2);
            }
        }

        if(!chThree.equals("") && !media3.equals("")){
            if (db.IsDayAdded(day, chThree) == 0) {
                new_url = Globals.InfoServer + "/tvinfo/box/getprogramlist?uid=000000000&mediagroupId="+media3 + "&dateBegin=" + day + "%2000:00:00&dateEnd=" + day +
                        "%2023:59:00&channelList=" + chThree.replace(" ", "%20");
                if(isukflag[2].equals("1")){
                    String sdate,edate;
                    sdate = AddOneHour(day+" 00:00:00").replace(" ","%20");
                    edate = AddOneHour(day+" 23:59:00").replace(" ","%20");
                    new_url = Globals.InfoServer + "/tvinfo/box/getprogramlist?uid=000000000&mediagroupId="+media3 + "&dateBegin=" + sdate + "&dateEnd=" + edate +
                            "&channelList=" + chThree.replace(" ", "%20");
                }
                Log.d("Program URL", new_url);
                makeJsonArryReq(new_url, day, 3,isukflag[2]);
            } else {
                programList = db.getProgramData(day, chThree);
                FillDataIntoList(programList, 3);
            }
        }

        if(!chFour.equals("") && !media4.equals("")){
            if (db.IsDayAdded(day, chFour) == 0) {
                new_url = Globals.InfoServer + "/tvinfo/box/getprogramlist?uid=000000000&mediagroupId="+media4 + "&dateBegin=" + day + "%2000:00:00&dateEnd=" + day +
                        "%2023:59:00&channelList=" + chFour.replace(" ", "%20");
                if(isukflag[3].equals("1")){
                    String sdate,edate;
                    sdate = AddOneHour(day+" 00:00:00").replace(" ","%20");
                    edate = AddOneHour(day+" 23:59:00").replace(" ","%20");
                    new_url = Globals.InfoServer + "/tvinfo/box/getprogramlist?uid=000000000&mediagroupId="+media4 + "&dateBegin=" + sdate + "&dateEnd=" + edate +
                            "&channelList=" + chFour.replace(" ", "%20");
                }
                Log.d("Program URL", new_url);
                makeJsonArryReq(new_url, day, 4,isukflag[3]);
            } else {
                programList = db.getProgramData(day, chFour);
                FillDataIntoList(programList, 4);
            }
        }

        if(!chFive.equals("") && !media5.equals("")){
            if (db.IsDayAdded(day, chFive) == 0) {
                new_url = Globals.InfoServer + "/tvinfo/box/getprogramlist?uid=000000000&mediagroupId="+media5 + "&dateBegin=" + day + "%2000:00:00&dateEnd=" + day +
                        "%2023:59:00&channelList=" + chFive.replace(" ", "%20");
                if(isukflag[4].equals("1")){
                    String sdate,edate;
                    sdate = AddOneHour(day+" 00:00:00").replace(" ","%20");
                    edate = AddOneHour(day+" 23:59:00").replace(" ","%20");
                    new_url = Globals.InfoServer + "/tvinfo/box/getprogramlist?uid=000000000&mediagroupId="+media5 + "&dateBegin=" + sdate + "&dateEnd=" + edate +
                            "&channelList=" + chFive.replace(" ", "%20");

                }
                Log.d("Program URL", new_url);
                makeJsonArryReq(new_url, day, 5,isukflag[4]);
            } else {
                programList = db.getProgramData(day, chFive);
                FillDataIntoList(programList, 5);
            }
        }
        isLaunch = false;
    }

    /**
     * Translates an English weekday name when SplashActivity.user_language is German; any other
     * language returns the name unchanged.
     */
    public String GermanDays(String daynameEnglish) {
        String s;
        if(SplashActivity.user_language.equals("German")){
            Map<String, String> dMap = new HashMap<String, String>();
            dMap.put("Sunday", "Sonntag");
            dMap.put("Monday", "Montag");
            dMap.put("Tuesday", "Dienstag");
            dMap.put("Wednesday", "Mittwoch");
            dMap.put("Thursday", "Donnerstag");
            dMap.put("Friday", "Freitag");
            dMap.put("Saturday", "Samstag");
            // A name not among the seven keys gives null here.
            s = dMap.get(daynameEnglish);
        }
        else{
            s = daynameEnglish;
        }
        return s;
    }

    /**
     * Shows data_array in column list_no. It builds a TVGuideAdapter with the UK flags, Istoday,
     * the current time and the screen state, keeps the rows for clicks, takes the column's six
     * jump indices from the last row's position string and scrolls to the chosen segment. It then
     * reinstalls the click and focus listeners on all five lists. dates must be set, because the
     * current time is built from it.
     */
    public void FillDataIntoList(ArrayList<HashMap<String, String>> data_array, int list_no) {

        int count = data_array.size();
        // The current time handed to the adapter is today's date, a space, then the time field at
        // index 11.
        TVGuideAdapter adapter = new TVGuideAdapter(
                this, data_array, list_no,isukflag,Istoday,dates[0].substring(0,10)+" "+dates[11],isHidden);
        // Looked up on every call; this is where list1 to list5 first get their values.
        list1 = (ListView)findViewById(R.id.list_1);
        list2 = (ListView)findViewById(R.id.list_2);
        list3 = (ListView)findViewById(R.id.list_3);
        list4 = (ListView)findViewById(R.id.list_4);
        list5 = (ListView)findViewById(R.id.list_5);

        if(list_no == 1)
        {
            data_array1.clear();
            data_array1 = data_array;
            list1.setAdapter(adapter);
            if(count >0){
                // The last row holds the indices for every segment found that day, because
                // makeJsonArryReq writes the full set on each row from the first 20 to 22 o'clock
                // show onward. A day without such a show yields 0-0-0-0-0-0.
                positions[0] = data_array.get(count-1).get("position");
                ListSelection(1,selectedSegment);
            }
            else{
                // An empty column resets its indices, so segment scrolling takes it to row 0.
                positions[0] = "0-0-0-0-0-0";
            }
            Log.d("PosTop1",positions[0]+" Count"+count);
        }
        else if(list_no == 2) {
            data_array2.clear();
            data_array2 = data_array;
            list2.setAdapter(adapter);
            if(count >0){
                positions[1] = data_array.get(count-1).get("position");
                ListSelection(2,selectedSegment);}
            else{
                positions[1] = "0-0-0-0-0-0";
            }
            Log.d("PosTop2",positions[1]+" Count"+count);
        }
        else if(list_no == 3) {
            data_array3.clear();
            data_array3 = data_array;
            list3.setAdapter(adapter);
            if(count >0){
                positions[2] = data_array.get(count-1).get("position");
                ListSelection(3,selectedSegment);}
            else{
                positions[2] = "0-0-0-0-0-0";
            }
            Log.d("PosTop3",positions[2]+" Count"+count);
        }
        else if(list_no == 4) {
            data_array4.clear();
            data_array4 = data_array;
            list4.setAdapter(adapter);
            if(count >0){
                positions[3] = data_array.get(count-1).get("position");
                ListSelection(4,selectedSegment);}
            else{
                positions[3] = "0-0-0-0-0-0";
            }
            Log.d("PosTop4",positions[3]+" Count"+count);

        }
        else if(list_no == 5) {
            data_array5.clear();
            data_array5 = data_array;
            list5.setAdapter(adapter);
            if(count >0){
                positions[4] = data_array.get(count-1).get("position");
                ListSelection(5, selectedSegment);}
            else{
                positions[4] = "0-0-0-0-0-0";
            }
            Log.d("PosTop5",positions[4]+" Count"+count);
        }

        // Listeners are set again on every call and replace the earlier ones; each reads its
        // data_array field at click time.
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                HashMap<String, String> new_map = new HashMap<String, String>();
                new_map = data_array1.get(position);
                // The slot's logo, media name, media group id and UK flag go along with the
                // clicked row to the detail screen.
                CallProgramDetail(Logo1,mediaName[0],media1,new_map,isukflag[0]);

            }
        });

        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                HashMap<String, String> new_map = new HashMap<String, String>();
                new_map = data_array2.get(position);
                CallProgramDetail(Logo2,mediaName[1],media2,new_map,isukflag[1]);

            }
        });



        list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                HashMap<String, String> new_map = new HashMap<String, String>();
                new_map = data_array3.get(position);
                CallProgramDetail(Logo3,mediaName[2],media3,new_map,isukflag[2]);
            }
        });

        list4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                HashMap<String, String> new_map = new HashMap<String, String>();
                new_map = data_array4.get(position);
                CallProgramDetail(Logo4,mediaName[3],media4,new_map,isukflag[3]);
            }
        });

        list5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                HashMap<String, String> new_map = new HashMap<String, String>();
                new_map = data_array5.get(position);
                CallProgramDetail(Logo5,mediaName[4],media5,new_map,isukflag[4]);
            }
        });

        // List focus records viewID so the paging buttons can tell that focus came from the first
        // or the last column.
        list1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    viewID = v.getId();
                    Log.d("View"," List 1 Focused = "+lastViewID);
                }

            }
        });
        list2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    viewID = v.getId();
                    Log.d("View"," List 2 Focused = "+lastViewID);
                }

            }
        });
        list3.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    viewID = v.getId();
                    Log.d("View"," List 3 Focused = "+lastViewID);
                }

            }
        });
        list4.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    viewID = v.getId();
                    Log.d("View"," List 4 Focused = "+lastViewID);
                }

            }
        });
        list5.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    viewID = v.getId();
                    Log.d("View"," List 5 Focused = "+lastViewID);
                }

            }
        });

        // The dialog only closes when the last column that MakeCall requests fills: column 5, or
        // the last channel's when there are fewer.
        if(list_no == Math.min(5, totalCount)){
            hideProgressDialog();
        }
    }

    private void showProgressDialog() {
        pDialog.show();
    }

    /**
     * Dismisses only while the dialog is showing, so it can be called again after the dialog has
     * closed.
     */
    private void hideProgressDialog() {
        if (pDialog.isShowing()){
            pDialog.dismiss();
        }

    }
    /**
     * Parses oldTime strictly as yyyy-MM-dd HH:mm:ss in the device time zone, subtracts 3600000 ms
     * and formats the result the same way; for example 00:30:00 gives 23:30:00 of the previous
     * day.
     */
    public String ReduceOneHour(String oldTime){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formatter.setLenient(false);
        long oldMillis = 1;
        try {
            Date oldDate = formatter.parse(oldTime);
            oldMillis = oldDate.getTime();
        } catch (ParseException e) {
            Log.d("SplashDate", "Date to Milli", e);
        }
        // If parsing failed, oldMillis is still 1, so the result is one hour before 1 ms after the
        // epoch. Because the shift is in milliseconds, across a daylight-saving change the clock
        // time can move by other than one hour.
        oldMillis = oldMillis-3600000;
        String
                dateString = formatter.format(new Date(oldMillis));
        return  dateString;
    }

    /**
     * Same as ReduceOneHour but adds one hour: 23:59:00 becomes 00:59:00 of the next day, and a
     * parse failure yields a time one hour after the epoch.
     */
    public String AddOneHour(String oldTime){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formatter.setLenient(false);
        long oldMillis = 1;
        try {
            Date oldDate = formatter.parse(oldTime);
            oldMillis = oldDate.getTime();
        } catch (ParseException e) {
            Log.d("SplashDate", "Date to Milli", e);
        }
        oldMillis = oldMillis+3600000;
        String
                dateString = formatter.format(new Date(oldMillis));
        return  dateString;
    }

    /**
     * Requests the server time and splits it into dates; with isCalledDayOne it then loads the day
     * in dates[0]. This is the only place dates is set, so every button that reads it depends on a
     * reply here.
     */
    private void UpdateTimeCallCurrentDay(final Boolean isCalledDayOne) {
        String URL = Globals.InfoServer + "/tvinfo/android/get_server_time.php";
        // Volley delivers both callbacks on the main thread, so they update fields and views
        // directly.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TimeUpdate", response.toString());
                String tmstr = response.toString();
                // A response of 20 characters or fewer is ignored, and the previous serverDates is
                // split again. With none before, it is treated as a failed request.
                if(tmstr.length()>20)
                {
                    serverDates = tmstr;
                }
                if (serverDates.equals("")) {
                    hideProgressDialog();
                    return;
                }

                // A usable reply must split into at least 19 fields, because the day buttons read
                // up to dates[18].
                dates = serverDates.split(",");

                // Today's first load on launch and from the today button reaches MakeCall only
                // through here.
                if (isCalledDayOne) {
                    MakeCall(dates[0].substring(0, 10));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // dates stays unset when the time request has never succeeded
                if (isCalledDayOne && dates != null) {
                    MakeCall(dates[0].substring(0, 10));
                }
                VolleyLog.d("TimeUpdate", "Error: " + error.getMessage());
                // The dialog closes after MakeCall has opened it again, so the column loads
                // started by that call run without it.
                hideProgressDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,"time");
    }

    /**
     * Returns true only when ptime is strictly after currentime, both read as yyyy-MM-dd HH:mm:ss;
     * equal or earlier times and unparsable input give false. Example: 20:15:00 against 20:00:00
     * on the same day gives true.
     */
    public Boolean IsFutureTime(String ptime, String currentime) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        Boolean flag = false;
        try {
            Date protime = sdf.parse(ptime);
            Date curtime = sdf.parse(currentime);
            if (protime.before(curtime)) {
                flag = false;
            } else if (protime.equals(curtime)) {
                flag = false;
            } else {
                Log.d("Time","future not playable");
                flag = true;
            }
        } catch (ParseException e) {
            Log.d("ChDetails", "Time check", e);
        }

        return flag;
    }

    /**
     * Fetches one column's programmes as a JSON array. Each element becomes a string map, the
     * first row of each time segment is found from its start hour, every row gets a position
     * string, and the list is stored under the day in flag and shown if that day is still
     * selected. list_no is the column and isUKch the slot's UK flag.
     */
    private void makeJsonArryReq(String URL, final String flag, final int list_no, final String isUKch) {
        Log.d("XYZ",URL+"_");
        showProgressDialog();
        JsonArrayRequest req = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jArr) {
                        db =new DatabaseHandler(TVGuide.this);
                        // Parsing json
                        ArrayList<HashMap<String, String>> pList = new ArrayList<HashMap<String, String>>();
                        try {
                            // p1 to p6 mark that a segment's first row has been found, so later
                            // rows in the same segment keep the earlier index.
                            int p1=0,p2=0,p3=0,p4=0,p5=0,p6=0;
                            jumpPosition[0] = 0;
                            jumpPosition[1] = 0;
                            jumpPosition[2] = 0;
                            jumpPosition[3] = 0;
                            jumpPosition[4] = 0;
                            jumpPosition[5] = 0;

                            // getString throws when a key is missing, which ends the loop; nothing
                            // is then stored or shown for this column, and this path does not
                            // close the dialog.
                            for(int i = 0; i<jArr.length(); i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("endDateTime", jArr.getJSONObject(i).getString("endDateTime"));
                                map.put("startDateTime", jArr.getJSONObject(i).getString("startDateTime"));
                                map.put("broadcastId", jArr.getJSONObject(i).getString("broadcastId"));
                                map.put("channelName", jArr.getJSONObject(i).getString("channelName"));
                                map.put("genre", jArr.getJSONObject(i).getString("genre"));
                                map.put("ageRating", jArr.getJSONObject(i).getString("ageRating"));
                                map.put("lengthPlain", jArr.getJSONObject(i).getString("lengthPlain"));
                                map.put("voteHumor", jArr.getJSONObject(i).getString("voteHumor"));
                                map.put("voteAnspruch", jArr.getJSONObject(i).getString("voteAnspruch"));
                                map.put("voteAction", jArr.getJSONObject(i).getString("voteAction"));
                                map.put("voteSpannung", jArr.getJSONObject(i).getString("voteSpannung"));
                                map.put("voteErotic", jArr.getJSONObject(i).getString("voteErotic"));
                                map.put("country", jArr.getJSONObject(i).getString("country"));
                                map.put("year", jArr.getJSONObject(i).getString("year"));
                                map.put("title", jArr.getJSONObject(i).getString("title"));
                                map.put("subtitle", jArr.getJSONObject(i).getString("subtitle"));
                                map.put("description", jArr.getJSONObject(i).getString("description"));
                                map.put("artists", jArr.getJSONObject(i).getString("artists"));
                                map.put("picLink", jArr.getJSONObject(i).getString("picLink"));
                                map.put("subgenre", jArr.getJSONObject(i).getString("subgenre"));
                                map.put("userrating", jArr.getJSONObject(i).getString("userrating"));
                                map.put("ageRating", jArr.getJSONObject(i).getString("ageRating"));

                                String hour ="";
                                // The hour is characters 11 to 13 of startDateTime. For UK-flagged
                                // channels it is taken one hour earlier, matching the hour added
                                // to the request range, so 21:15:00 counts as 20 and falls in the
                                // last segment.
                                if(isUKch.equals("0")){
                                     hour = map.get("startDateTime").substring(11,13);
                                }
                                else{
                                    hour = ReduceOneHour(map.get("startDateTime")).substring(11,13);
                                }

                                // Segments by start hour: 00-04, 05-08, 09-13, 14-17, 18-19 and
                                // 20-22. Hour 23 belongs to none, and a segment with no rows keeps
                                // index 0.
                                if((hour.equals("00") || hour.equals("01") || hour.equals("02") || hour.equals("03") || hour.equals("04")) && p1 == 0){
                                    jumpPosition[0] = i;
                                    p1=1;
                                }

                                if((hour.equals("05") || hour.equals("06") || hour.equals("07") || hour.equals("08")) && p2 == 0){
                                    jumpPosition[1] = i;
                                    p2=1;
                                }

                                if((hour.equals("09") || hour.equals("10") || hour.equals("11") || hour.equals("12") || hour.equals("13")) && p3 == 0){
                                    jumpPosition[2] = i;
                                    p3=1;
                                }

                                if((hour.equals("14") || hour.equals("15") || hour.equals("16") || hour.equals("17")) && p4 == 0){
                                    jumpPosition[3] = i;
                                    p4=1;
                                }

                                if((hour.equals("18") || hour.equals("19")) && p5 == 0){
                                    jumpPosition[4] = i;
                                    p5=1;
                                }

                                if((hour.equals("20") || hour.equals("21") || hour.equals("22")) && p6 == 0){
                                    jumpPosition[5] = i;
                                    p6 = 1;
                                }

                                // Rows before the first 20-22 show get all zeros; from that row
                                // on, each row gets the six indices found so far. Example: start
                                // hours 00, 02, 06, 10, 15, 18, 20 and 23 give zeros on rows 0 to
                                // 5 and 0-2-3-4-5-6 on rows 6 and 7.
                                if(p6 == 1){
                                    map.put("position", jumpPosition[0] + "-" + jumpPosition[1] + "-" + jumpPosition[2] + "-" + jumpPosition[3] + "-" + jumpPosition[4] + "-" + jumpPosition[5]);
                                }

                                else{
                                    map.put("position", "0-0-0-0-0-0");
                                }

                                pList.add(map);
                            }
                            // Stored under the day for every parsed answer, before the
                            // selected-day check below.
                            db.AddProgramData(pList,flag);
                            // An answer for a day the user has left is stored, not shown.
                            if (flag.equals(selectedday)) {
                                FillDataIntoList(pList, list_no);
                            }

                        } catch (Exception ee) {
                            Log.d(TAG, "Json parsing", ee);
                        }

                    }
                }, new Response.ErrorListener() {

            // On failure the column is emptied, which also resets its indices to zero, unless the
            // user has left that day.
            @Override
            public void onErrorResponse(VolleyError error) {
                ArrayList<HashMap<String, String>> wList = new ArrayList<HashMap<String, String>>();
                if (flag.equals(selectedday)) {
                    FillDataIntoList(wList, list_no);
                }
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // When the day is still selected, FillDataIntoList above has already applied this
                // rule with the empty list, so this check matters for a day the user has left.
                if(list_no == Math.min(5, totalCount)){
                    hideProgressDialog();
                }
                // The toast appears for every failed column, so a day with several failures shows
                // it several times.
                Toast.makeText(getApplicationContext(), "Couldn't load the data.Try again.", Toast.LENGTH_LONG).show();
            }
        });

        AppController.getInstance().addToRequestQueue(req,flag);
    }

    /**
     * Closes the dialog and clears isFirstTime, so the next onResume reloads selectedDay.
     */
    @Override
    protected void onPause() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        isFirstTime = false;
        super.onPause();
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the given activity's window, which keeps the display
     * on while the flag is set.
     */
    public void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
        if (keepScreenOn)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Opens the programme details through an intent with the action
     * com.alberel.germantv.ProgramDetails, passing the row map as a serializable extra, but only
     * in the grid state; in other states it shows a toast. The MEDIA_GROUP parameter hides the
     * field of the same name, so the caller's media group id is what gets sent.
     */
    void CallProgramDetail(String ch_url, String MediaName, String MEDIA_GROUP, HashMap<String, String> new_map, String isuktag){
        if(isHidden == 2){

            Intent p = new Intent("com.alberel.germantv.ProgramDetails");
            p.putExtra("MediaName",MediaName);
            p.putExtra("MediaGroupId", MEDIA_GROUP);
            p.putExtra("IsUK", isuktag);
            p.putExtra("hashmap", new_map);
            p.putExtra("channel_logo_url", ch_url);
            startActivity(p);}
        else{
            Toast.makeText(getApplicationContext(), "Content is Locked", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the selected day on every resume after a pause, for example when coming back from
     * the detail screen. The first resume after onCreate skips this, because onCreate has already
     * started the load.
     */
    @Override
    protected void onResume() {

        if(!isFirstTime){
            MakeCall(selectedDay);
        }
        super.onResume();
    }

    /**
     * Back steps from the grid to the segments, from the segments to the days, and from the days
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        Log.d("isHidden",isHidden+"-");
        if(isHidden == 2) {
            ShowTimeHideDay("Bitte wählen Sie nun die gewünschte Zeitzone aus, die Ansicht öffnet im Vollbild, durch drücken der Back Taste kommen Sie zurück zur Zeit und Tag-Auswahl");
        }
        else{
            if(isHidden == 1){
                HideContent("Bitte wählen Sie den gewünschten Tag aus!");
            }
            else {
                finish();
            }
        }
    }

    /**
     * Only logs isHide.
     */
    void HideCols() {
        Log.d("Test Hide", isHide + "-");
    }
}
