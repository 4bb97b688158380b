/*
 * Runs the landscape main menu of a basketball-throwing game and swaps between that menu view and
 * a game view, both held in static fields. onCreate builds both views, restores options from the
 * activity's private preferences and fills three spinners. Their positions later set the game,
 * control and throw-position modes, the blocker and the difficulty. New Game and Resume go through
 * startLevel, which applies free-version limits, registers the accelerometer and shows the game
 * view. The static menushown flag tracks which view is showing, and seven highscore pairs are kept
 * in preferences, highest first.
 */
package com.TellaNix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;

import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Serves as its own spinner and button listener, so every menu button lands in onClick.
 */
public class RealThrows extends Activity implements AdapterView.OnItemSelectedListener, OnClickListener  {
 	 
	/**
	 * Printed in the About dialog text.
	 */
	public static float versionCode=1.2f; 

	
	/**
	 * Set from the throw-mode spinner: positions 0 and 1 give timed, 2 and 3 give quota.
	 */
	enum GameMode  {timed,quota}
	/**
	 * Set from the throw-position spinner: positions 0 and 1 give free, 2 and 3 give random.
	 */
	enum ThrowPosMode  {free,random}
	/**
	 * Every value except slide uses the accelerometer in setupSensors. Slide comes from odd
	 * throw-mode positions, and the two speed values come only from the Options dialog.
	 */
	enum ControlMode {realNoSpeed,slide,realWithSlowSpeed,realWithRealSpeed}//throw mode - how to control
	/**
	 * Restored from the ControlMode preference in onCreate. The stored text must match a constant
	 * name, because valueOf throws IllegalArgumentException otherwise.
	 */
	public static ControlMode controlMode;
	public static GameMode gameMode;
	public static ThrowPosMode throwPositionMode;
	
	
	/**
	 * Inflated in onCreate from the game layout and made the content only by startLevel. It holds
	 * drawView and the game ad view.
	 */
	public static View animateView;
	public static boolean showCheer;//show cheerleaders for good plays
	/**
	 * Prepared through setup() in startLevel, after currLevel and the modes are set and before its
	 * parent view is shown.
	 */
	public static DrawView drawView;
	
	/**
	 * Made visible by setunprofessional when the app falls back to the free version.
	 */
	public static AdView adds;
	
	public static PhysicsEngine eng;
	
	/**
	 * Set true at once for the free version. For pro it starts false, and until it turns true New
	 * Game and Resume only show a toast.
	 */
	public static boolean finishedCheckLic=false; //games can only be started once the license check has finished

	/**
	 * Read by position, not label: throwMode parity picks finger sliding, throwPos parity picks
	 * the blocker, and a position below 2 picks timed or free.
	 */
	private Spinner throwMode,throwPos;
	private Spinner difficulty;
	/**
	 * Set by setSpinner to the number of difficulty labels, which is 3 in both versions.
	 */
	public static int nDifficultyModes;
	private Button startNew,resSaved,highScore,howto,AboutBuy;
	
	/**
	 * Number of highscore slots, stored as HighInt0 to HighInt6 with matching HighStr names.
	 */
	public static final int maxHighScores=7;
	
	/**
	 * Taken from the difficulty spinner position in startLevel.
	 */
	public static int difficultyMode=0; //0 is easiest
	/**
	 * Computed in startLevel as throwPos position modulo 2, so positions 1 and 3, the "with
	 * Blocker" labels, give 1.
	 */
	public static int blockerMode=0; //0 is no blocker , 1 is blocker
	public static int currLevel=0; //value from 0 to maxLevel
	/**
	 * Free-version cap: startLevel refuses any level above 6, and onCreate and setunprofessional
	 * copy this value into AbstractLevel.currMaxLevel.
	 */
	private static int maxFreeLev=6;//only some levels in free version
	static int maxFreeNoAdds=7;

	
	/**
	 * The menu layout, kept static so the menu item, back key, quit and showStart can make it the
	 * content again.
	 */
	static View mainView;
    
	/**
	 * Lets onPause release hand only when it is registered, and stops setupSensors from
	 * registering it twice.
	 */
	private boolean sensRegistered=false;//if sensors were already activated
	private static RealThrows instance = null;
	public static SensorHandler hand;

	/**
	 * Static, so the sensor handler and gesture detector are built once per process even when the
	 * activity is created again.
	 */
	private static boolean firstCall=true;
	/**
	 * True while mainView is the content. startLevel flips it to false; the back key, quit, the
	 * main-menu item and showStart set it back.
	 */
	private static boolean menushown=true;
	
	public static GestureDetector gestureDetector;
	DisplayMetrics dm;
	/**
	 * Density times 160/240, so a density of 1.5 gives 1.0 and a density of 1.0 gives about 0.67.
	 */
	public static float dpscale;//calculated in one dp units
	
	public static Version version = Version.free;
	
	
	/**
	 * Created in onCreate, and ShowRate posts to it, so ShowRate must not run before onCreate.
	 */
	public Handler handler;
	
	
	/**
	 * Returns the activity that onCreate last stored. showMarket and showMarketLite start their
	 * intents through it.
	 */
	public static RealThrows getInst(){
		if(instance==null) instance = new RealThrows();
		return instance;
	}

	
  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflates the main-menu and quit items that handleMenu handles.
		getMenuInflater().inflate(R.layout.menu, menu);
			
		return true;
	}

	/**
	 * Main menu switches back to the menu view without saving. Quit first saves the level if a
	 * game is showing, then ends the process with System.exit.
	 */
	public boolean handleMenu(MenuItem item) {
		switch (item.getItemId()) {
		
			case (R.id.mainmenu): {
				menushown=true;
				setContentView(mainView);
				
				break;	
			}
			
		case (R.id.quit): {
			if(!menushown){
				saveLevel(currLevel);
				menushown=!menushown;
				setContentView(mainView);
			}
		
		// Reached whether or not a game was showing, so quitting from the menu also ends the
		// process.
		System.exit(0);  
			break;
		}
		}
		return true;
	}

	/**
	 * Delegates so every option item is handled in handleMenu.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		return handleMenu(item);
	}

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Stored first so getInst returns this activity to the market helpers.
        instance=this;
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Depends on the static version, which setunprofessional or the Return button of
		// ShowBuyPro may already have set to free in this process.
		if(version==Version.free) AbstractLevel.currMaxLevel=maxFreeLev;
		else AbstractLevel.currMaxLevel=AbstractLevel.constMaxLevel;
        
        // Runs once per process because firstCall is static.
        if(firstCall){
   
        	if(version==Version.free){//free version needs no license check
        		finishedCheckLic=true;
        	}else{
        		
				finishedCheckLic=false;
				
        	}
        	
        	firstCall=false;
	        hand= new  SensorHandler();
			gestureDetector = new GestureDetector(new SwipeHandler());
        }
		
		// requestWindowFeature must be called before any content is set, so it comes before
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
		WindowManager.LayoutParams.FLAG_FULLSCREEN);  

		mainView = View.inflate(this, R.layout.main, null);

		// The menu ad view, which only the free version shows.
		View ad2 = mainView.findViewById(R.id.ad2);

		if(version==Version.free) ad2.setVisibility(View.VISIBLE);
		else							  ad2.setVisibility(View.INVISIBLE); //free version shows ads in menu
		
		
		
		// Mode 0 is the private mode. The same activity preferences also hold spinner positions,
		// the saved level and highscores.
		SharedPreferences settings = getPreferences(0);
        controlMode= ControlMode.valueOf(settings.getString("ControlMode",ControlMode.realNoSpeed.toString()));
        // Cheerleaders default to on when nothing was saved.
        showCheer= settings.getBoolean("ShowCheer", true);
        
        
		throwMode= (Spinner) mainView.findViewById(R.id.Spinner02);
        difficulty= (Spinner) mainView.findViewById(R.id.Spinner01);
        throwPos= (Spinner) mainView.findViewById(R.id.Spinner03);
        
    	// Adapters are set first so the saved positions below select from filled lists.
    	setSpinner();//setup spinners and static difficulty
		difficulty.setOnItemSelectedListener(this);
		// Defaults when unsaved: difficulty 0, throw mode 2 (Quota Real Throws), throw position 1
		// (Free Throws with Blocker).
		difficulty.setSelection(settings.getInt("diff", 0));
		
		
		
		throwMode.setOnItemSelectedListener(this);
		throwMode.setSelection(settings.getInt("throwMode", 2));
		
		throwPos.setOnItemSelectedListener(this);
		throwPos.setSelection(settings.getInt("throwPos", 1));
        
        
        startNew = (Button) mainView.findViewById(R.id.Button01);
        startNew.setText("New Game");
        startNew.setOnClickListener(this);
        
        resSaved = (Button) mainView.findViewById(R.id.Button02);
        resSaved.setText("Resume");
        resSaved.setOnClickListener(this);
        
		highScore = (Button) mainView.findViewById(R.id.Button03);
		highScore.setText("Scores");
		highScore.setOnClickListener(this);
		
		howto = (Button) mainView.findViewById(R.id.Button04);
		howto.setText("Help");
		howto.setOnClickListener(this);
		
		AboutBuy = (Button) mainView.findViewById(R.id.Button05);
		if(version==Version.free) AboutBuy.setText("Get Full");
		else					  AboutBuy.setText("About");
		AboutBuy.setOnClickListener(this);
		
		handler=new Handler();
		
		
		Button options = (Button) mainView.findViewById(R.id.Button06);
		options.setText("Options");
		options.setOnClickListener(this);
		
		Button feedb = (Button) mainView.findViewById(R.id.Button07);
		feedb.setText("Feedback");
		feedb.setOnClickListener(this);
		
		
		dm = new DisplayMetrics();
		dpscale = getApplicationContext().getResources().getDisplayMetrics().density*160/240;
		// dm receives the display size, while dpscale above comes from the resource density.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
				
		
		Log.v("","dp " + dpscale+" "+getApplicationContext().getResources().getDisplayMetrics().xdpi+"  "+getApplicationContext().getResources().getDisplayMetrics().ydpi);
		
		//end of oncreate,rest done in start level()
		eng=new PhysicsEngine();
        // The menu is shown first; the game view inflated below appears only when startLevel runs.
        setContentView(mainView);
        
      //try to initialize everything needed for animating fast.
      animateView = View.inflate(this, R.layout.lunar_layout, null);
        
      // drawView exists inside animateView, so it can only be looked up after that inflation.
      drawView = (DrawView) animateView.findViewById(R.id.lunar);
    
      adds = (AdView) animateView.findViewById(R.id.ad);
       
      // The pro version's licence check starts once the handler and views it reaches are set.
      if(!finishedCheckLic) new LicenceCheckThreadData().execute();

    }

	/**
	 * Left empty because choices take effect only on a button click, when onClick reads the
	 * spinner positions.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	public void onNothingSelected(AdapterView<?> parent) {
	
	}
	
	/**
	 * Resume reads this value back and uses 0 if nothing was saved.
	 */
	public void saveLevel(int level){
		SharedPreferences settings = getPreferences(0);
		Editor editor = settings.edit();
		editor.putInt("Level", level);
	    editor.commit();
	}
	
	/**
	 * Only acts while a game is showing, which keeps menushown in step with the content.
	 */
	public void showStart(){
		if(!menushown){
			menushown=!menushown;
			setContentView(mainView);
	
		}
	}
	
	/**
	 * Reads the seven stored entries into a map that iterates highest first, then adds the new
	 * score. It asks for a name only if the score is not the lowest of the eight entries. With the
	 * defaults 788, 650, 580, 536, 508, 501, 500, a score of 550 opens the dialog. A score of 400
	 * becomes the last key, so nothing happens.
	 */
	public void saveScore(final int score){
		//if new highscore
		SortedMap<Integer, String> map = new TreeMap<Integer,String>(new Comparator<Integer>() {
		    @Override
		    public int compare(Integer o1, Integer o2) {
		        // Reversed comparison, so iteration starts at the highest score and lastKey
		        // returns the lowest.
		        return (o1 < o2 ? 1 : (o1.intValue() == o2.intValue() ? 0 : -1));
		    }
		});
		SharedPreferences settings = getPreferences(0);
		
		for(int i=0;i<maxHighScores;i++){
			// Unset slots default to 500 plus i*i*(i/3+i). Integer division makes i/3 equal 0, 0,
			// 0, 1, 1, 1, 2, giving 500, 501, 508, 536, 580, 650 and 788.
			map.put(settings.getInt("HighInt"+i, 500+ i*i*(i/3+i)), settings.getString("HighStr"+i, "-----------"));
		}
	

		
		int tmpScore=score;
		while(map.containsKey(tmpScore)) tmpScore--;
		map.put(tmpScore,"");
		// lastKey is the lowest of the eight entries; when the new score is that entry, it does
		// not make the table.
		if(tmpScore !=map.lastKey()){
			final int fscore = tmpScore;
			
			// The "" placeholder at tmpScore is removed; onClick adds the named entry there.
			map.remove(tmpScore);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Reached Highscores!");
			alert.setMessage("Enter Name:");

			// Set an EditText view to get user input 
			final EditText input = new EditText(this);
			alert.setView(input);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				Log.v("","New score"+input.getText().toString()+fscore);
				map.put(fscore,input.getText().toString());
				
				SharedPreferences.Editor editor = settings.edit();
				// Walks the map from highest to lowest and writes only the first seven keys, so
				// the lowest of the eight drops out.
				int i=0;
				  for (Integer k : map.keySet()) {
					  if(i<maxHighScores){
				    editor.putInt("HighInt"+i, k);
				    editor.putString("HighStr"+i, map.get(k));
					  }
				    i++;
				  }
				    
				  // Scores are written only when Ok is pressed; Cancel leaves the stored table
				  // unchanged.
				  editor.commit();
				
				
			  
			  }
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			    // Canceled.
			  }
			});
			
			
			for(int i=0;i<maxHighScores;i++){
				map.put(settings.getInt("HighInt"+i, 0), settings.getString("HighStr"+i, "-----"));
			}
			
			
			
			
			// show returns at once, so the score is saved later in the Ok handler, after saveScore
			// has returned.
			alert.show();
			
		}
     
	}	
	
	
	
	// The accelerometer is released while the game is in the background and taken again when
	// a game comes back.
	@Override
	protected void onPause() {
		super.onPause();
		if(sensRegistered){
			((SensorManager)getSystemService(SENSOR_SERVICE)).unregisterListener(hand);
			sensRegistered=false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sensors are taken again only when the app comes back to a game, not to the menu.
		if(!menushown) setupSensors();
	}

	public  void setupSensors(){
		// Covers all three real control modes. It uses the first accelerometer in the list at the
		// fastest rate and feeds its readings to hand.
		if(  (controlMode==ControlMode.realNoSpeed||controlMode==ControlMode.realWithRealSpeed||controlMode==ControlMode.realWithSlowSpeed) && !sensRegistered){
			
			SensorManager myManager=(SensorManager)getSystemService(SENSOR_SERVICE);
			List<Sensor> sensors = myManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		
			myManager.registerListener(hand,sensors.get(0),SensorManager.SENSOR_DELAY_FASTEST);
			sensRegistered=true;
		}
			
		// Slide throws use touch only, so a listener left over from an earlier real-throw game is
		// released.
		if( controlMode==ControlMode.slide&& sensRegistered){
			SensorManager myManager=(SensorManager)getSystemService(SENSOR_SERVICE);
			myManager.unregisterListener(hand );	
			sensRegistered=false;
		}
	}
	
	/**
	 * Copies spinner choices into the static modes, then either shows the buy dialog and resets
	 * the spinners, or starts the level in the game view. It flips menushown instead of setting
	 * it, so callers call it only from the menu.
	 */
	public void startLevel(int level){

		blockerMode=throwPos.getSelectedItemPosition()%2;
		difficultyMode=difficulty.getSelectedItemPosition();

		// Example: in the free version, asking for level 7 or difficulty position 2 (Challenging)
		// ends here.
		if(version==Version.free&&(level>maxFreeLev||difficulty.getSelectedItemPosition()>1)){
		
			ShowBuyPro();//always call this dialog on not pro

			throwMode.setSelection(0);
			throwPos.setSelection(0);
			difficulty.setSelection(0);
			
			currLevel=0;
		
			return;
		}

		// Registers or releases the accelerometer to match controlMode before the game view
		// appears.
		setupSensors();
		
		currLevel=level;
		menushown=!menushown;	
		drawView.setup();
		setContentView(animateView);
       
	}

	/**
	 * Saves all three spinner positions on every button press, including buttons that only open a
	 * dialog.
	 */
	public void onClick(View v) {
		
		//save options on click menu
		SharedPreferences settings = getPreferences(0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("diff", difficulty.getSelectedItemPosition());
		editor.putInt("throwMode", throwMode.getSelectedItemPosition());
		editor.putInt("throwPos", throwPos.getSelectedItemPosition());
		editor.commit();
		
		switch (v.getId()) {
		case R.id.Button01:
			
			// For pro, games can't start until the license check sets finishedCheckLic.
			if(!finishedCheckLic){//not yet finished license check
				Toast toast = Toast.makeText(this, "Still waiting for google to finish license check. Please wait.", Toast.LENGTH_LONG ); 
				toast.show(); 
			}
			else{
				
				// Even positions are real throws: a speed mode chosen in Options is kept, and only
				// slide is turned back into realNoSpeed. Odd positions always mean slide.
				if(throwMode.getSelectedItemPosition()%2==0)
					{
					if(controlMode==ControlMode.slide) controlMode = ControlMode.realNoSpeed;
					}
				else controlMode = ControlMode.slide;
				
				
				// Positions 0 and 1 are the Speedy labels, so timed; 2 and 3 are Quota.
				if(throwMode.getSelectedItemPosition()<2) gameMode=GameMode.timed;
				else 												 gameMode=GameMode.quota;
				
				if(throwPos.getSelectedItemPosition()<2) throwPositionMode=ThrowPosMode.free;
				else 																     throwPositionMode=ThrowPosMode.random;
				
				// The help dialog stays over the game, since show returns at once and startLevel
				// then swaps in the game view.
				if(controlMode==ControlMode.realWithSlowSpeed|| controlMode==ControlMode.realWithRealSpeed) {
					showHelpWithSpeed().show();	
				}
				
				startLevel(0);
			}
			break;
		case R.id.Button02:
			
			if(!finishedCheckLic){//not yet finished license check
				Toast toast = Toast.makeText(this, "Still waiting for google to finish license check. Please wait.", Toast.LENGTH_LONG ); 
				toast.show(); 
			}
			else{	
		
				// The modes come from the spinners as in New Game, since a fresh start has none yet.
				if(throwMode.getSelectedItemPosition()%2==1) controlMode = ControlMode.slide;
				else if(controlMode==ControlMode.slide) controlMode = ControlMode.realNoSpeed;
				gameMode = throwMode.getSelectedItemPosition()<2 ? GameMode.timed : GameMode.quota;
				throwPositionMode = throwPos.getSelectedItemPosition()<2 ? ThrowPosMode.free : ThrowPosMode.random;
				// Resume restarts the saved level from its start and goes through the same
				// free-version limits in startLevel.
				currLevel=settings.getInt("Level", 0); //value from 0 to maxLevel
				startLevel(currLevel);	
			}
			break;
			
		case R.id.Button04://show help
			
				showHelpWithSpeed().show();
			
			break;
			
		case R.id.Button05: //get full
			
			// showMarket also finishes this activity.
			if(version==Version.free) showMarket();
			else{
		
				ScrollView view = new ScrollView(this);
				TextView message = new TextView(this);
				// Linkify turns any web address in the text into a link, and LinkMovementMethod
				// makes it clickable.
				SpannableString text = new SpannableString("by ExampleSoft(c), 2010, Version "+versionCode+" \n\nThanks for using Real Basketball Throws!");
				Linkify.addLinks(text, Linkify.WEB_URLS);
				message.setText(text);
				message.setMovementMethod(LinkMovementMethod.getInstance());
				
				view.addView(message);
				
				new AlertDialog.Builder(this).setTitle("About...").setCancelable(false).setView(view).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			          public void onClick(DialogInterface dialog, int which) {
			              dialog.cancel();
				}
					}).create().show();
			}

			break;
		case R.id.Button06: //options
			
			// Positions 0 and 1 are the two speed modes and position 2 is the cheerleader flag;
			// checked uses the same order.
			CharSequence[] items = new CharSequence[] {
					"Use Speed for real throws - Full version only\nFor fast phones; automatically disabled if very slow.\nThrows are a bit slower than in reality.",
					"Real time throws and real angles -Full version only\nOnly fast phones; simulate timing of throw on actual court;)",

					"Show cheerleaders for good plays"
					};
			boolean[] checked = new boolean[] {
					controlMode==ControlMode.realWithSlowSpeed,
					controlMode==ControlMode.realWithRealSpeed,
					showCheer
					};

			AlertDialog.Builder alert = new AlertDialog.Builder(this).setMultiChoiceItems(items, checked,
					new AlertDialog.OnMultiChoiceClickListener() {
						// Each toggle is saved at once, and Apply only closes the dialog. The
						// speed item ticked last sets controlMode, and unticking either one sets
						// realNoSpeed. In the free version controlMode always ends as realNoSpeed.
						public void onClick(DialogInterface dialog, int id, boolean val) {
							
							
							if(id==0)
								if(val) controlMode=ControlMode.realWithSlowSpeed;
								else 	controlMode=ControlMode.realNoSpeed;
							if(id==1)
								if(val) controlMode=ControlMode.realWithRealSpeed;
								else 	controlMode=ControlMode.realNoSpeed;
							if(id==2)
								showCheer=val;
							if(version==Version.free) controlMode=ControlMode.realNoSpeed;

							SharedPreferences settings = getPreferences(0);
							SharedPreferences.Editor editor = settings.edit();
							  
							editor.putString("ControlMode", controlMode.toString());
							editor.putBoolean("ShowCheer", showCheer);
							  
						    editor.commit();

							
						}
					}).setPositiveButton("Apply", new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int id) {
				              dialog.cancel();
				          }
				      }); 
			alert.setTitle("Options");
			alert.create().show();
			break;
			
		case R.id.Button07: //feedback
			
			new AlertDialog.Builder(this).setTitle("Feedback").setCancelable(false).setMessage(
			"If there is some problem, please tell us what to improve by sending a mail. Please do not rate badly without telling us why.\n\n"+
			"If you like the app, rate it in the market.").setPositiveButton("Mail to tell what's wrong", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
		
					// Opens a chooser of apps that handle ACTION_SEND, with the address, subject
					// and body filled in.
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ "support@app.example"});
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback Real Throws App");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hello, I have to say the following:");
					startActivity(Intent.createChooser(emailIntent, "Send feedback mail..."));
		        }
			 }).setNeutralButton("Rate app in market", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
					   showMarketLite();
			        }
				 }).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
				        
				        }
					 })
			 .create().show();
			break;
			
			
		case R.id.Button03://show highscore
			
			// Shows the stored highscores, highest first, without changing them.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();

			alertDialog.setTitle("Highscore");
		
			ListView scoreList = new ListView(getApplicationContext());	
			String[] scores = new String[maxHighScores];
			
			SortedMap<Integer, String> map = new TreeMap<Integer,String>(new Comparator<Integer>() {
			    @Override
			    public int compare(Integer o1, Integer o2) {
			        return (o1 < o2 ? 1 : (o1.intValue() == o2.intValue() ? 0 : -1));
			    }
			});
			settings = getPreferences(0);
			for(int i=0;i<maxHighScores;i++){
				
				// Each row starts blank. If two stored slots hold the same score, the map has
				// fewer keys and the last rows stay blank.
				scores[i]="  0  -----";
				// Unset slots default to 0 here, not to the 500-based defaults used in saveScore.
				map.put(settings.getInt("HighInt"+i, 0), settings.getString("HighStr"+i, "-----"));
				

	        }
			// Seven reads give at most seven keys, so i never goes past the end of scores.
			int i=0;
			  for (Integer k : map.keySet()) {
			   scores[i++]="  "+k+"  "+map.get(k);
			  } 
			
        	  ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
        			  android.R.layout.simple_spinner_item, scores);
     
	 
        	  scoreList.setSelector(android.R.color.transparent);
        	  scoreList.setAdapter(adapter);
        	  scoreList.setBackgroundColor(Color.LTGRAY);
			
			alertDialog.setView(scoreList);
			
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		          dialog.cancel();
		       }
			}); 
				
			alertDialog.show();
			
			break;
	}
	}
	
	/**
	 * Builds the help dialog without showing it; callers call show() on the result.
	 */
	private AlertDialog showHelpWithSpeed(){
	LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	View helpDia = inflater.inflate(R.layout.help,
	                               (ViewGroup) findViewById(R.id.layout_root));
	
	((ImageView) helpDia.findViewById(R.id.image0)).setImageResource(R.drawable.throwprocessfull );
	((ImageView) helpDia.findViewById(R.id.image3)).setImageResource(R.drawable.wrongboth );

	ScrollView view = new ScrollView(this);
		TextView message = new TextView(this);
		SpannableString text = new SpannableString(
				"How to perform a 'real' throw?"+
				"\nSee free throw instruction videos, e.g. http://www.youtube.com/watch?v=JdTQi4L6khw ."+
				"In normal mode movement must be relatively too slow. It can be changed to real time in the settings - similar behavior as an actual throw of a basketball on a court."+
				" However, missing the weight of the ball gives a different feeling. After the throw, you must hold your arm quiet and point in the direction of the throw. This is also common in real basketball, but for a shorter timespan than 0.5s."+
				
				"\n\nHow to perform a 'finger slide' throw?"+
				"\nSimply move your finger ong the touchscreen in the direction the ball should go. Speed matters."+
				"\n\nThanks for using RealBasketball!");
		Linkify.addLinks(text, Linkify.WEB_URLS);
		message.setText(text);
		message.setMovementMethod(LinkMovementMethod.getInstance());
		
		((ViewGroup) helpDia.findViewById(R.id.layout_root)).addView(message);
		view.addView(helpDia);
	
	return new AlertDialog.Builder(this).setTitle("Help - How to throw and more...").setCancelable(false).setView(view).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
	}
		}).create();
	}
	
	/**
	 * Opens the full version's market page and then finishes this activity.
	 */
	public void showMarket(){
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.RealBasketball"));
		getInst().startActivity(marketIntent);
		getInst().finish();
	}
	
	/**
	 * Opens the market page used for rating and keeps the activity open, unlike showMarket.
	 */
	public void showMarketLite(){
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.TellaNix"));
		getInst().startActivity(marketIntent);
	}
	
	/**
	 * Shown by startLevel when the free version asks for a locked level or difficulty. Return sets
	 * the version to free for the rest of the process.
	 */
	public void ShowBuyPro(){
		new AlertDialog.Builder(this).setTitle("Free Version Limits").setCancelable(false).setMessage(
		"Application is not licensed or Google licence check failed (e.g. no Internet connection). Please purchase it from Android Market and support extensions.\n"+
		"Full RealBasketball version comes with: More levels, more cheerleaders, more throw modes, more difficulties, more throw positions...").
		setPositiveButton("Buy App", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
			   showMarket();
	        }
		 }).setNegativeButton("Return",new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
		        version=Version.free;
		        Log.v("Lic","Setting free");
		        }
			 })
		 .create().show();
	}
	
	
	/**
	 * Congratulation dialog that can open the rating page through showMarketLite.
	 */
	public void doRate() {
		new AlertDialog.Builder(this).setTitle("WELL DONE!!").setCancelable(false).setMessage(
				"G R E A T   G A M E ! All free levels mastered!" +
				"\n  Try a little harder or a different game mode. " +
				"\n\n Please rate, if you liked the game, and have not rated yet!").
				setPositiveButton("Open market to rate", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {  
			   showMarketLite(); 
	        }
		 }).setNegativeButton("Don't want/Did it",new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
		        }
			 })
		 .create().show();
	}

	/**
	 * Wraps doRate so it can be posted to handler.
	 */
	private Runnable mRate = new Runnable() {
        public void run() {
        doRate();
		}
};

		/**
		 * Shows the rating dialog 1500 ms later through handler.
		 */
		public void ShowRate(){
			handler.postDelayed(mRate,1500);
		}
		
		/**
		 * Fills all three spinners. Only the difficulty labels differ by version, with the free
		 * list marking Challenging as full-version only. The throw lists are the same in both
		 * versions, and their order matters to the position arithmetic in startLevel and onClick.
		 * Needs the spinner fields set in onCreate.
		 */
		public void setSpinner(){
			String[] strFree,strPro;
			ArrayAdapter<String> adapter;
			 //set spinner modes
			
			if(version == Version.free) {
				
				strFree = new String[]{"Very Easy","Normal","(Full version) Challenging"};
				adapter = new ArrayAdapter<String>(getApplicationContext(),
								android.R.layout.simple_spinner_item, strFree);
				nDifficultyModes=strFree.length;
			}
			else{
				strPro = new String[]{"Very Easy","Normal","Challenging"};
				adapter = new ArrayAdapter<String>(getApplicationContext(),
								android.R.layout.simple_spinner_item, strPro);
				nDifficultyModes=strPro.length;
			}
			
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        difficulty.setAdapter(adapter);

			
	       
		 //set spinner modes
			
			if(version == Version.free) {
				String[] str= new String[]{"Speedy Real Throws", "Speedy Finger Sliding Throws", "Quota Real Throws", "Quota Finger Sliding Throws"};
				adapter = new ArrayAdapter<String>(getApplicationContext(),
								android.R.layout.simple_spinner_item, str);
				
			}
			else{
					String[] str= new String[]{"Speedy Real Throws", "Speedy Finger Sliding Throws", "Quota Real Throws", "Quota Finger Sliding Throws"};
					adapter = new ArrayAdapter<String>(getApplicationContext(),
									android.R.layout.simple_spinner_item, str);
			}
			
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        throwMode.setAdapter(adapter);
			
			if(version == Version.free) {
				String[] str= new String[]{"Free Throws", "Free Throws with Blocker", "Random Throw Position", "Random Throw Position with Blocker"};
				adapter = new ArrayAdapter<String>(getApplicationContext(),
								android.R.layout.simple_spinner_item, str);
				
			}
			else{
				String[] str= new String[]{"Free Throws", "Free Throws with Blocker", "Random Throw Position", "Random Throw Position with Blocker"};
				adapter = new ArrayAdapter<String>(getApplicationContext(),
								android.R.layout.simple_spinner_item, str);
		        
			}
			
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        throwPos.setAdapter(adapter);
	        
		}
		

		
		/**
		 * Switches to the free version at run time: shows both ad views, applies the free level
		 * cap, rebuilds the spinners and returns to the menu. It uses adds and mainView, so it
		 * must run after onCreate.
		 */
		public  void setunprofessional(){
		
			version = Version.free;
			adds.setVisibility(View.VISIBLE);

			View ad2 = mainView.findViewById(R.id.ad2);
			ad2.setVisibility(View.VISIBLE);
			
			AbstractLevel.currMaxLevel=maxFreeLev;
			setSpinner();
			showStart();
		}
		
	
	/**
	 * During a game, back saves the level, returns to the menu and consumes the key. On the menu
	 * the key passes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
        
        if (event.getAction() == KeyEvent.ACTION_DOWN){
        	
            switch (keyCode){
            
            case KeyEvent.KEYCODE_BACK:
        	    if(!menushown){
        	    	menushown=!menushown;
        	    	saveLevel(currLevel);
        		    setContentView(mainView);
        		    return true;
        	    }

               
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * free caps levels, difficulty and options and shows ads. pro starts with finishedCheckLic
	 * false and waits for the license check.
	 */
	public enum Version {
		free,pro 
	};
		
}
