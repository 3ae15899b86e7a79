/*
 * Keeps an app's local SQLite store of relay numbers, operators and operator types, plans, bank
 * details, web settings, a cached logo, saved PINs and number-to-code cache entries, and adds a
 * few network, toast and SMS helpers. setInit, setOperators and setOpTypes clear their tables and
 * refill them from server XML, so those rows hold only the last document's data. The many small
 * getters then read single values or lists back, returning a fixed default such as "", "NL",
 * "ERR", "1234" or "2" when no row or an empty value is found. The user table holds one row per
 * idc slot, each replaced by delete then insert. Most lookups catch and log exceptions, so callers
 * usually see the default rather than an error.
 */
package com.calvalin.wallet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsadex.info.Info_op_type;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One helper instance backs every table below and keeps the Context it was built with;
 * customToast, alert and isInternetConnection use that Context, so it should be an Activity
 * whenever toasts are shown.
 */
public class DatabaseHandler extends SQLiteOpenHelper
{
	public static final String URLGETURLCODE		= "http://examhost.example/andapp/get_weburl.php?code=";
	/**
	 * Base host for the SUB paths that follow; the paths ending in un= expect a value appended
	 * after they are joined to it.
	 */
	public static final String BASEURL           	= "http://billhost.example";

	public static final String SUBURLGETXML			= "/getxml.php?un=";
	public static final String SUBURLGETOPERATOR	= "/get_operators.php?un=";
	public static final String SUBURLGETOPTYPE		= "/get_op_types.php?un=";
	public static final String SUBNEWUSERREG		= "/register_app_user.php";
	public static final String CHKOPERATOR          = "http://operatorhost.example/selectoperator.php?num=";

    /**
     * Each of these strings equals an idc number that setInit writes into the web table, so one
     * can be passed straight to getWeb; for example getWeb(BALANCE) runs a query with idc=7 and
     * returns the value stored from the BALANCE element.
     */
    public static final String FUND_TRANSFER = "8";
	public static final String FUND_REQUEST = "9";
	public static final String REGISTER = "10";
	public static final String COMPLAINT = "11";
	public static final String LAST5 = "12";
	public static final String RECHARGE = "13";
	public static final String SAPERATOR = "14";
	public static final String MSGVAR = "15";
	public static final String MOBVAR = "16";
	public static final String PASS = "17";
	public static final String EPINFORMATE = "18";
	public static final String BALANCE = "7";
	public static final String LONGCODE = "6";
	public static final String SUPPORT = "";
	public static final String FAQ = "";
	public static final String TNC = "";
	public static final String EXTRA_SEPRATOR = ".";
	public static final String THEME_COLOR = "#FFE6E0E0";
	public static final String TOAST_COLOR= "#bd000d";
    /**
     * Marker tokens in the #NAME# form; nothing in this class substitutes them.
     */
    public static final String NEWPASSWDCODE= "#NEWP#";
	public static final String OLDPASSWDCODE= "#OLDP#";
	public static final String TXNID= "#TXNID#";
	public static final String OPERATORCODE= "#OPCODE#";
	public static final String MOBILE= "#MOBILE#";
	public static final String AMOUNT= "#AMOUNT#";
	public static final String BANKCODE= "#BANKCODE#";
	public static final String WALLETCODE= "#WALLETCODE#";
    public static int LOGO_WIDTH = 71;
	public static int LOGO_HEIGHT = 44;

	/**
	 * Unlike BASEURL plus the SUB paths, these are complete URLs; the ones ending in = or ? expect
	 * query text appended by the caller.
	 */
	public static final String GET_WALLETS = "http://billhost.example/get_wallets.php";
	public static final String WALLETSTATEMENT = "http://billhost.example/get_wallet_statement.php?un=";
	public static final String GET_OPERATOR_OPERATOR_METHOD_LIST = "http://billhost.example/get_operator_pay_methods.php?";
	public static final String GET_UTILITY_FORM_BILLING_UNIT_LIST = "http://billhost.example/get_mseb_bill_units.php";
	public static final String GET_UTILITY_FORM_PCNO_LIST = "http://billhost.example/get_mseb_pc_numbers.php";
	public static final String GET_UTILITY_REG_OP = "http://billhost.example/get_liasoningoperators.php";
	public static final String GET_UTILITY_REG_OP_FORM = "http://billhost.example/get_liasonin_forms.php";
	public static final String SUBMIT_UTILITY_REG_OP_FORM = "http://billhost.example/submit_liasoning_form.php";

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "ms_table.db";

	// Table Name
	private static final String TABLE_URLCODE = "ms_urlcode";
	/**
	 * Rows in the user table are told apart by idc: slot 1 holds the app PIN, slot 2 the web user
	 * and password, slot 3 the value read by getMode.
	 */
	private static final String TABLE_USERID = "ms_userid";
	private static final String TABLE_OPERATOR = "ms_operator";
	private static final String TABLE_OP_TYPE = "ms_op_type";
	private static final String TABLE_CACHE = "ms_cache";
	/**
	 * One row per VMNNO element; the row whose idc is 1 is the selected number read by getVmn and
	 * getVmnId.
	 */
	private static final String TABLE_VMN = "ms_vmn";
	private static final String TABLE_PLANCODE = "ms_plancode";
	private static final String TABLE_BANK = "ms_bank";
	/**
	 * Only setInit inserts here, and it clears the table first, so the table holds at most one
	 * row.
	 */
	private static final String TABLE_LOGO = "ms_logo";
	private static final String TABLE_WEB = "ms_web";

	// Context
	private Context context;

	/**
	 * Loaded in the constructor for each new handler and left public for callers to apply to
	 * views.
	 */
	public Typeface fontAwesomeFont;


	public DatabaseHandler(Context context)
	{
		// Names the file ms_table.db at version 1; SQLiteOpenHelper creates the file on the first
		// getWritableDatabase call, which is when onCreate runs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context=context;
        fontAwesomeFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/fontawesome-webfont.ttf");

	}

    /**
     * Both the inflater and the root view come from casting the stored Context to Activity, so any
     * other Context throws ClassCastException here. The success flag picks the success or error
     * background, icon and text colour resources; the toast is stretched across the top of the
     * screen and shown for the long duration.
     */
    public void customToast (String msg2show, boolean success)
    {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) ((Activity) context).findViewById(R.id.toast_layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.image);

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msg2show);
        if(success){
            layout.setBackgroundColor(context.getResources().getColor(R.color.success_layout));
            image.setImageResource(R.drawable.ic_success);
            text.setTextColor(context.getResources().getColor(R.color.success));
        }
        else{
            layout.setBackgroundColor(context.getResources().getColor(R.color.error_layout));
            image.setImageResource(R.drawable.ic_error);
            text.setTextColor(context.getResources().getColor(R.color.error));
        }
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

	/**
	 * Runs only when the database file does not exist yet and creates all ten tables. The logo
	 * column is declared BLOB, but setInit stores the Base64 text from DownloadFromUrl in it,
	 * which SQLite accepts because column types are not enforced.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String CREATE_TABLE1= "CREATE TABLE " + TABLE_URLCODE + "("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "_urlcode TEXT"
                + ")";
        db.execSQL(CREATE_TABLE1);

		String CREATE_TABLE2= "CREATE TABLE " + TABLE_USERID + "("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "idc INTEGER,"
				+ "user TEXT,"
				+ "pass TEXT"
				+ ")";
		db.execSQL(CREATE_TABLE2);

		String CREATE_TABLE3= "CREATE TABLE " + TABLE_OPERATOR + "("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "idc INTEGER,"
				+ "name TEXT,"
				+ "code TEXT,"
                + "logo TEXT"
				+ ")";
		db.execSQL(CREATE_TABLE3);

		CREATE_TABLE3= "CREATE TABLE " + TABLE_OP_TYPE + "("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "op_type INTEGER,"
				+ "op_val TEXT"
				+ ")";
		db.execSQL(CREATE_TABLE3);

		String CREATE_TABLE4= "CREATE TABLE " + TABLE_CACHE + "("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "idc INTEGER,"
				+ "num TEXT,"
				+ "code TEXT"
				+ ")";
		db.execSQL(CREATE_TABLE4);

		// No AUTOINCREMENT key here: setInit assigns id itself as 1, 2, 3 in document order, and
		// setVmn selects a row by that id.
		String CREATE_TABLE5= "CREATE TABLE " + TABLE_VMN + "("
				+ "id INTEGER,"
				+ "idc INTEGER,"
				+ "name TEXT"
				+ ")";
		db.execSQL(CREATE_TABLE5);

		String CREATE_TABLE6= "CREATE TABLE " + TABLE_PLANCODE + "("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "code TEXT,"
				+ "name TEXT"
				+ ")";
		db.execSQL(CREATE_TABLE6);

		String CREATE_TABLE7= "CREATE TABLE " + TABLE_BANK + "("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "name TEXT,"
				+ "code TEXT,"
				+ "acno TEXT,"
				+ "ifsc TEXT"
				+ ")";
		db.execSQL(CREATE_TABLE7);

		String CREATE_TABLE8= "CREATE TABLE " + TABLE_LOGO +"("
                        + "logo BLOB"
                        + ")";
        db.execSQL(CREATE_TABLE8);

		String CREATE_TABLE9= "CREATE TABLE " + TABLE_WEB + "("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "idc INTEGER,"
				+ "name TEXT"
				+ ")";
		db.execSQL(CREATE_TABLE9);
	}

      // Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// While DATABASE_VERSION stays 1 this is not called; raising the version would only show
		// an error toast through customToast and leave every table unchanged.
		alert("Databse error");
	}

	/**
	 * Returns the value stored for a web-table slot, or "" when the slot is missing or empty. idc
	 * is pasted into the SQL text, so it must be a number in string form; getWeb("7") reads the
	 * BALANCE value written by setInit.
	 */
	public String getWeb(String idc)
	{
		String res="";

		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("select name from "+TABLE_WEB+" where idc="+idc, null);
			// getCount and moveToFirst are checked before reading, so an empty result keeps the
			// default instead of throwing; a NULL value makes equals throw, and the catch then
			// also leaves the default. The other single-value getters follow this pattern.
			if (cursor.getCount() != 0 && cursor.moveToFirst()&&! cursor.getString(0).equals(""))
				res=cursor.getString(0);
			cursor.close();
		}
		catch (Exception e){ Log.d("chk", "getWeb"+e); }
		Log.i("", "check get web=="+res);
		return res;
	}

	/**
	 * Returns the Base64 logo text saved by setInit, or "" when there is none; only the first row
	 * is read.
	 */
	public String getLogo()
	{
		String res="";

		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("select logo from "+TABLE_LOGO, null);
			if (cursor.getCount() != 0 && cursor.moveToFirst()&&! cursor.getString(0).equals(""))res=cursor.getString(0);
			cursor.close();
		}
		catch (Exception e){ Log.d("chk", "getLogo"+e); }
		Log.i("", "check get logo=="+res);
		return res;
	}

	/**
	 * Reads the whole response body into memory and returns it as Base64 text with no line breaks.
	 * On any failure the result is the encoding of the initial empty array, an empty string, which
	 * getLogo and its callers take as no logo.
	 */
	public String DownloadFromUrl(String DownloadUrl) {
		byte databyte[]=new byte[0];
		// A new client is built on each call, and the finally block shuts down its connection
		// manager whether or not the read succeeded.
		HttpClient httpclient = new DefaultHttpClient();
		try {
	    	HttpResponse httpresponse = httpclient.execute(new HttpGet(DownloadUrl));
	    	HttpEntity ht = httpresponse.getEntity();

    		InputStream in= ht.getContent();
	    	ByteArrayOutputStream out = new ByteArrayOutputStream();
	    	byte buffer[] = new byte[8192];
	    	// read until the stream holds no more content
    		for(int n; (n=in.read(buffer))!=-1;) out.write(buffer,0,n);
	    	databyte = out.toByteArray();
	    } catch (Exception e) {  }
		finally { httpclient.getConnectionManager().shutdown(); }
    	return Base64.encodeToString(databyte, Base64.NO_WRAP);
	}

	/**
	 * Keeps a single row by deleting all rows before the insert, then closes the database; the
	 * next getWritableDatabase call on this helper opens it again.
	 */
	public void setURLCode(String urlcode)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		Log.i("","inserturlcode=="+urlcode);
		db.delete(TABLE_URLCODE, null, null);
		ContentValues values = new ContentValues();
		values.put("_urlcode",urlcode);
		Log.i("","value in url code table=="+urlcode);
		db.insert(TABLE_URLCODE, null, values);
		db.close();
	}
	
	/**
	 * Reads the row left by setURLCode; the value is fetched by column name, which is the same
	 * column the emptiness check reads by index 0.
	 */
	public String getUrlCode()
	{
		String res="";		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("select _urlcode from ms_urlcode", null);
			if (cursor.getCount() != 0 && cursor.moveToFirst()&&! cursor.getString(0).equals(""))
				res=cursor.getString(cursor.getColumnIndexOrThrow("_urlcode"));			
			cursor.close();
		}
		catch (Exception e) { Log.d("chk", "getWeb" + e); }
		Log.i("", "check get URL code==" + res);
		return res;
	}
	
	
	
	/**
	 * Rebuilds four data sets from one XML document in turn: relay numbers, plans, bank details,
	 * then the web settings and logo. Each set is cleared and refilled inside its own try, so a
	 * failing section is logged and skipped while later sections still run; a section that fails
	 * part way keeps the rows inserted before the failure.
	 */
	public void setInit(String xml)
	{
		
		Log.i("", "vmn get xml=="+xml);
		
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			 XMLParser parser = new XMLParser();
	         Document doc = parser.getDomElement(xml); // getting DOM element		
	         
	        // insert into vmn
	         try
	         {
	        	 db.delete(TABLE_VMN, null, null);
	        	 

	         NodeList nl = doc.getElementsByTagName("VMNNO");
	       for(int i=0;i< nl.getLength();i++)
	       {
	    	 
	    	   String op = getElementValueVMN(nl.item(i));
	    	   
	    	  ContentValues values = new ContentValues();
	          // id counts from 1 and only the first element gets idc 1, making it the default
	          // selection; for three VMNNO elements the rows are (id 1, idc 1), (2, 0) and (3, 0).
	          values.put("id", i+1);
	          values.put("idc",i==0?1:0);
	          values.put("name",op);
	         
	         
	          Log.i(i==0?1+"":0+"","value in vmn table=="+op);
	         	        
	         db.insert(TABLE_VMN, null, values);
	         
	    	   	         
	       }
	         }
	         catch(Exception e)
	         {
	        	 Log.i("","error in get xml vmn=="+e);
	         }
	       
	       
	       try
	       {
	         db.delete(TABLE_PLANCODE, null, null);
	         
	         // Each PLANCODE element gives one row from its NAME and CODE children; getPlanName
	         // and getPlanCodeByName read them back.
	         NodeList nl = doc.getElementsByTagName("PLANCODE");
	       for(int i=0;i< nl.getLength();i++)
	       {
	    	 Element e = (Element) nl.item(i);
	         String name = parser.getValue(e, "NAME");
	         String code = parser.getValue(e, "CODE");
	         
	         
	         ContentValues values = new ContentValues();
	         values.put("name",name);
	         values.put("code",code);
	         
	        
	         Log.i(code+"","name gh=="+name);
	        	        
	         db.insert(TABLE_PLANCODE, null, values);
	    	  
	    	  }
	       }
	       catch(Exception e)
	       {
	   
	    	   Log.i("","error in get xml plan=="+e);
	       }
	         
	         
	    try
	         {
	         db.delete(TABLE_BANK, null, null);
	         
	         // Each BANKDETAILS element gives one row of name, code, account number and IFSC, the
	         // column order that getBanks later reads by position.
	         NodeList nl = doc.getElementsByTagName("BANKDETAILS");
	       for(int i=0;i< nl.getLength();i++)
	       {
	         Element e = (Element) nl.item(i);
	         String name = parser.getValue(e, "BANKNAME");
	         String code = parser.getValue(e, "BANKCODE");
	         String ban=parser.getValue(e, "ACNO");
	         String ifsc = parser.getValue(e, "IFSC");
	         
	         ContentValues values = new ContentValues();
	         values.put("name",name);
	         values.put("code",code);
	         values.put("acno",ban);
	         values.put("ifsc",ifsc);
	        
	        
	      
	        	        
	         db.insert(TABLE_BANK, null, values);
	    	         
	       }
	    }
	         catch(Exception e)
	         {
	        	 Log.i("","error in get xml=="+e);
	         }
	       
	       try{
	         db.delete(TABLE_WEB, null, null);
	         db.delete(TABLE_LOGO, null, null);   
	         
	         
	         
	         // Only the first WEB element is used; its children fill web slots 1 to 17 in a fixed
	         // order that matches the number constants at the top of the class.
	         NodeList nl = doc.getElementsByTagName("WEB");
	         Element e= (Element) nl.item(0);
	 // These calls only log values; their own try keeps a failure here from skipping the inserts
	 // below.
	 try
	   {      
	         
	         Log.i("1","check me=="+parser.getValue(e, "LOGOURL"));
	         Log.i("2","check me=="+parser.getValue(e, "TCURL"));
	         Log.i("3","check me=="+parser.getValue(e, "FAQ"));
	         Log.i("4","check me=="+parser.getValue(e, "SUPPORT"));
	         Log.i("5","check me=="+parser.getValue(e, "FURL"));
	         Log.i("6","check me=="+parser.getValue(e, "LONGCODE"));
	         Log.i("7","check me=="+parser.getValue(e, "BALANCE"));
	         Log.i("8","check me=="+parser.getValue(e, "FUND_TRANSFER"));
	         Log.i("9","check me=="+parser.getValue(e, "FUND_REQUEST"));
	         Log.i("10","check me=="+parser.getValue(e, "REGISTER"));
	         Log.i("11","check me=="+parser.getValue(e, "COMPLAINT"));
	         Log.i("12","check me=="+parser.getValue(e, "LAST5"));
	         Log.i("13","check me=="+parser.getValue(e, "RECHARGE"));
	     }
	  catch(Exception ee)
	   {
          
		 Log.i("","error in get xml web==="+ee);
		
		 ee.printStackTrace();
		 
		 
	  }
	  ContentValues values = new ContentValues();
  	 values.put("idc",1);
  	 values.put("name",parser.getValue(e, "LOGOURL"));
  	 db.insert(TABLE_WEB, null, values);
  	 
  	  values = new ContentValues();
  	 values.put("idc",2);
  	 values.put("name",parser.getValue(e, "TCURL"));  	
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 values = new ContentValues();
  	 values.put("idc",3);
  	 values.put("name",parser.getValue(e, "FAQ"));  	 	
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 values = new ContentValues();
  	 values.put("idc",4);
  	 values.put("name",parser.getValue(e, "SUPPORT"));  	 	
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 values = new ContentValues();
  	 values.put("idc",5);
  	 values.put("name",parser.getValue(e, "FURL"));  	 
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 values = new ContentValues();
  	 values.put("idc",6);
  	 values.put("name",parser.getValue(e, "LONGCODE"));  	 
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 
  	 
  	 values = new ContentValues();
  	 values.put("idc",7);
  	 values.put("name",parser.getValue(e, "BALANCE"));  	 
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 values = new ContentValues();
  	 values.put("idc",8);
  	 values.put("name",parser.getValue(e, "FUND_TRANSFER"));  	 
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 values = new ContentValues();
  	 values.put("idc",9);
  	 values.put("name",parser.getValue(e, "FUND_REQUEST"));  	 
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 values = new ContentValues();
  	 values.put("idc",10);
  	 values.put("name",parser.getValue(e, "REGISTER"));  	 
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 values = new ContentValues();
  	 values.put("idc",11);
  	 values.put("name",parser.getValue(e, "COMPLAINT"));  	 
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 values = new ContentValues();
  	 values.put("idc",12);
  	 values.put("name",parser.getValue(e, "LAST5"));  	 
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 values = new ContentValues();
  	 values.put("idc",13);
  	 values.put("name",parser.getValue(e, "RECHARGE"));  	 
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 //14
  	 values = new ContentValues();
  	 values.put("idc",14);
  	 values.put("name",parser.getValue(e, "SAPERATOR"));  	 
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 //15
  	 values = new ContentValues();
  	 values.put("idc",15);
  	 values.put("name",parser.getValue(e, "MSGVAR"));  	 
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 //16
  	 values = new ContentValues();
  	 values.put("idc",16);
  	 values.put("name",parser.getValue(e, "MOBVAR"));  	 
  	 db.insert(TABLE_WEB, null, values);
  	 
  	 //17
  	 values = new ContentValues();
  	 values.put("idc",17);
  	 values.put("name",parser.getValue(e, "PASS"));  	 
  	 db.insert(TABLE_WEB, null, values);
  	 
        
  	 
  	  values = new ContentValues();
  	  
  	  // The download runs on an AsyncTask worker, but get() makes this thread wait for its result
  	  // before the row is inserted. A failure inside DownloadFromUrl gives an empty string rather
  	  // than an exception, so a logo row is still written.
  	  String img=new getDownloadBkg().execute(parser.getValue(e, "LOGOURL")).get();	
			 values.put("logo",img);
	         db.insert(TABLE_LOGO, null, values);
	       }catch(Exception ee)
	       {
	    	   Log.i("","error in get xml web=="+ee);
	    	   
	       }
	         
			// Reached after all sections because each catches its own exceptions; only an
			// exception outside those tries, such as from opening the database, skips the close.
			db.close();
		}
		catch (Exception e){ Log.d("chk", "setInit:"+e); }
	}
	
	/**
	 * Wraps DownloadFromUrl so the network read happens on a worker thread; only the first URL
	 * passed to execute is used.
	 */
	class getDownloadBkg extends AsyncTask<String, Void, String>{

		
		@Override
		protected String doInBackground(String... urls) {
			    return DownloadFromUrl(urls[0]);
		}	
	}
	
	/**
	 * Clears the operator table and inserts one row per OPERATOR element, with RTYPE stored as the
	 * numeric idc that getOperator groups by. Nothing catches parseInt, so a non-numeric RTYPE
	 * ends the method with an exception, leaving the table holding only the rows inserted before
	 * it.
	 */
	public void setOperators(String xml)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		 XMLParser parser = new XMLParser();
         Document doc = parser.getDomElement(xml); // getting DOM element
         NodeList nl = doc.getElementsByTagName("OPERATOR");
         db.delete(TABLE_OPERATOR, null, null);
        Log.i("OPERATOR SIZE","operatore size==="+nl.getLength());
       for(int i=0;i< nl.getLength();i++)
       {
         Element e = (Element) nl.item(i);         
        
         String t = parser.getValue(e, "RTYPE");
         String op = parser.getValue(e, "OPNAME");
         String code = parser.getValue(e, "OPCODE");
         String logo=parser.getValue(e, "IMG");     
         
         
         ContentValues values = new ContentValues();
         values.put("idc", Integer.parseInt(t));
         values.put("name", op);
         values.put("code", code);
         try
         {
        	 values.put("logo",logo);
         }
         catch(Exception ee)
         {
             ee.printStackTrace();
               
         }
         
         db.insert(TABLE_OPERATOR, null, values);
         
       }
	}

	/**
	 * Same pattern as setOperators. OP_ID must parse as an integer, or the exception reaches the
	 * caller after the table has been cleared.
	 */
	public void setOpTypes(String xml)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(xml); // getting DOM element
		NodeList nl = doc.getElementsByTagName("TYPE");
		db.delete(TABLE_OP_TYPE, null, null);
		Log.i("","operatore size==="+nl.getLength());
		for(int i=0;i< nl.getLength();i++)
		{
			Element e = (Element) nl.item(i);

			String t = parser.getValue(e, "OP_ID");
			String vl = parser.getValue(e, "OP_VAL");

			ContentValues values = new ContentValues();
			values.put("op_type", Integer.parseInt(t));
			values.put("op_val", vl);

			Log.i("" + vl, "Rtype of oppp==" + Integer.parseInt(t));
			db.insert(TABLE_OP_TYPE, null, values);
		}
	}

	
	public final String getElementValue( Node elem )
	  {
	    Node kid;
	    if( elem != null){
	      if (elem.hasChildNodes()){
	        for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
	          if( kid.getNodeType() != Node.TEXT_NODE  ){
                return kid.getNodeValue();

	          } } } }
	    return "";
	 }
	
	/**
	 * Returns the value of the node's first child, whatever its type, or "" when the node is null
	 * or has no children; for an element holding only the text 12345, that child is the text node
	 * and the result is 12345.
	 */
	public final String getElementValueVMN( Node elem )
	{
	    Node kid;
	    if( elem != null){
	      if (elem.hasChildNodes()){
	         kid = elem.getFirstChild();
	        if(kid!=null)
	        {
	        return kid.getNodeValue();
	        }
        }        
	}
	    return "";
	    }
	
	/**
	 * Matches the argument against the operator name column and returns that operator's code, or
	 * "NL" when no row matches or the code is empty.
	 */
	public String getCodeById(String id)
	{
		String res="NL";		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("select code from "+TABLE_OPERATOR+" where name=?", new String[]{id});
			if (cursor.getCount() != 0 && cursor.moveToFirst()&&! cursor.getString(0).equals(""))
				res=cursor.getString(0);
			cursor.close();
		}
		catch (Exception e){ Log.d("chk", "getCache"+e); }
		return res;
	}
	

	public String getAmountById(String id)
	{
		String res="";
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("select pinamount from "+TABLE_OPERATOR+" where name=?", new String[]{id});
			if (cursor.getCount() != 0 && cursor.moveToFirst()&&! cursor.getString(0).equals(""))
				res=cursor.getString(0);
			cursor.close();
		}
		catch (Exception e){ Log.d("chk", "getCache"+e); }
		return res;
	}

	/**
	 * Also matches its argument against the operator name column, not the code column, and falls
	 * back to "N/A" when nothing is found or the logo is empty.
	 */
	public String getOpLogo(String code)
	{
		String res="N/A";		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("select logo from "+TABLE_OPERATOR+" where name=?", new String[]{code});
			if (cursor.getCount() != 0 && cursor.moveToFirst()&&! cursor.getString(cursor.getColumnIndex("logo")).equals(""))
				res=cursor.getString(cursor.getColumnIndex("logo"));
			cursor.close();
		}
		catch (Exception e){ Log.d("chk", "getCache"+e); }
		Log.d("ret",""+res);
		return res;
	}
	
	/**
	 * Runs the same query as getCodeById, with the same "NL" default.
	 */
	public String getCode(String id)
	{
		String res="NL";		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("select code from "+TABLE_OPERATOR+" where name=?", new String[]{id});
			if (cursor.getCount() != 0 && cursor.moveToFirst()&&! cursor.getString(0).equals(""))
				res=cursor.getString(0);
			cursor.close();
		}
		catch (Exception e){ Log.d("chk", "getCache"+e); }
		return res;
	}
	
	
	/**
	 * Looks up a cached code by idc and by the first ten characters of num only, so "919876543210"
	 * is looked up as "9198765432". A num shorter than ten characters makes substring throw; the
	 * catch turns that into "ERR", the same result as a miss.
	 */
	public String getCache(int idc,String num)
	{
		String res="ERR";		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Log.d("chk","select code from "+TABLE_CACHE+" where idc="+idc+" and num='"+num.substring(0, 10)+"'");
			Cursor cursor = db.rawQuery("select code from "+TABLE_CACHE+" where idc="+idc+" and num=?", new String[]{num.substring(0, 10)});
			if (cursor.getCount() != 0 && cursor.moveToFirst()&&! cursor.getString(0).equals(""))
				res=cursor.getString(0);
			cursor.close();
		}
		catch (Exception e){ Log.d("chk", "getCache"+e); }
		return res;
	}
	
	/**
	 * Inserts without removing older rows, so the same idc and number can be cached more than
	 * once, and getCache returns whichever matching row the cursor yields first. Numbers shorter
	 * than ten characters fail in substring and are only logged.
	 */
	public void setCache(int idc,String num,String code)
	{
		try{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		 values.put("idc", idc);
         values.put("num", num.substring(0, 10));
         values.put("code", code);
         db.insert(TABLE_CACHE, null, values);
		}
		catch (Exception e){ Log.d("chk", "setCache"+e); }
	}



	/**
	 * Reads the pass column of user slot 3; with no row or an empty value the result is "2".
	 */
	public String getMode()
	{
		String res="2";		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT pass FROM "+TABLE_USERID+" where idc=3", null);
		  if (cursor.moveToFirst()&&! cursor.getString(0).equals(""))res=cursor.getString(0);
			cursor.close();
				}
		catch (Exception e){ Log.d("chk", "getMode"+e); }
		
		return res;
	}
	
	/**
	 * Replaces slot 3 with the given value and an empty user column. Both the normal path and the
	 * catch return true.
	 */
	public Boolean setMode(String pass)
	{
		try{
		SQLiteDatabase db = this.getWritableDatabase();		
		db.delete(TABLE_USERID, "idc=3", null);
		 ContentValues values = new ContentValues();
 	    values.put("idc", 3);
         values.put("user", "");
         values.put("pass", pass);
         db.insert(TABLE_USERID, null, values);
		}
		catch (Exception e){ Log.d("chk", "setMode"+e); return true; }
		
		return true;
	}
	
	
	/**
	 * Returns the names of operators whose idc equals the argument, which is pasted into the SQL
	 * and so must be numeric text. The array is sized from the row count, so no matches give an
	 * empty array; only an exception before that assignment returns the initial {"blank", null}.
	 */
	public String[] getOperator(String idc)
	{
		String res[]={"blank",null};		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT id,name FROM "+TABLE_OPERATOR+" where idc="+idc, null);
			res=new String[cursor.getCount()];
			if (cursor.moveToFirst())
			{
				for(int i=0; i < cursor.getCount(); i++)
				{
					res[i]=cursor.getString(1);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch (Exception e){ Log.d("chk", "getOperator"+e); }
		
		return res;
	}

	/**
	 * Reads columns by position, 1 being op_type and 2 op_val in the order onCreate declares them.
	 * This reader has no catch, so database errors reach the caller, and an empty table gives an
	 * empty list.
	 */
	public ArrayList<Info_op_type> getOptypearr()
	{
		ArrayList<Info_op_type> list = new ArrayList<Info_op_type>();

		SQLiteDatabase db = this.getWritableDatabase();

		String SQL = "SELECT * FROM " + TABLE_OP_TYPE;

		Cursor cursor = db.rawQuery(SQL, null);

		if (cursor.moveToFirst())
		{
			do
			{
				Info_op_type dto= new Info_op_type();
				dto.op_id(cursor.getInt(1));
				dto.op_val(cursor.getString(2));

				list.add(dto);

			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}
	
	/**
	 * Returns only the bank names, in cursor order; getBankCodeByName maps a chosen name back to
	 * its code.
	 */
	public String[] getFundRequest()
	{
		String res[]={"blank",null};		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT id,name FROM "+TABLE_BANK, null);
			res=new String[cursor.getCount()];
			Log.d("",""+res.length);
			if (cursor.moveToFirst())
			{
				 for(int i=0; i < cursor.getCount(); i++)
				{
					res[i]=cursor.getString(1);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch (Exception e){ Log.d("chk", "getFundRequest"+e); }
		
		return res;
	}
	
	/**
	 * Returns the code of the first bank with exactly this name, or "NL".
	 */
	public String getBankCodeByName(String name)
	{
		String res="NL";		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("select code from "+TABLE_BANK+" where name=?", new String[]{name});
			if (cursor.getCount() != 0 && cursor.moveToFirst()&&! cursor.getString(0).equals(""))
				res=cursor.getString(0);
			cursor.close();
		}
		catch (Exception e){ Log.d("chk", "getBankCodeByName"+e); }
		return res;
	}
	
	
	/**
	 * Formats each bank row as four labelled lines from column positions 1 to 4; a row with name X
	 * and code Y starts "Name:X\nCode:Y".
	 */
	public String[] getBanks()
	{
		String res[]={"blank",null};		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_BANK, null);
			res=new String[cursor.getCount()];
			if (cursor.moveToFirst())
			{
				 for(int i=0; i < cursor.getCount(); i++)
				{
					res[i]="Name:"+cursor.getString(1)+"\nCode:"+cursor.getString(2)+"\nA/C no:"+cursor.getString(3)+"\nIFSC:"+cursor.getString(4);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch (Exception e){ Log.d("chk", "getPlanName"+e); }
		
		return res;
	}
	
	
	
	/**
	 * Returns plan names in cursor order; getPlanCodeByName maps a chosen name back to its code,
	 * or "NL".
	 */
	public String[] getPlanName()
	{
		String res[]={"blank",null};		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT id,name FROM "+TABLE_PLANCODE, null);
			res=new String[cursor.getCount()];
			if (cursor.moveToFirst())
			{
				 for(int i=0; i < cursor.getCount(); i++)
				{
					res[i]=cursor.getString(1);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch (Exception e){ Log.d("chk", "getPlanName"+e); }
		
		return res;
	}
	
	public String getPlanCodeByName(String name)
	{
		String res="NL";		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("select code from "+TABLE_PLANCODE+" where name=?", new String[]{name});
			if (cursor.getCount() != 0 && cursor.moveToFirst()&&! cursor.getString(0).equals(""))
				res=cursor.getString(0);
			cursor.close();
		}
		catch (Exception e){ Log.d("chk", "getPlanCodeByName"+e); }
		return res;
	}
	
	
	
	/**
	 * Slot 1 holds the app PIN; with no row or an empty value the fixed "1234" is returned.
	 */
	public String getApp_pin()
	{
		String res="1234";		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT pass FROM "+TABLE_USERID+" where idc=1", null);
		if (cursor.moveToFirst()&&! cursor.getString(0).equals(""))res=cursor.getString(0);			
		  cursor.close();		
		  }
		catch (Exception e){ Log.d("chk", "getApp_pin"+e); }
		return res;
	}
	
	/**
	 * Delete then insert keeps a single row in slot 1; errors are only logged, so the caller is
	 * not told whether the PIN changed.
	 */
	public void changeApp_pin(String pin)
	{
		try{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_USERID, "idc=1", null);
		ContentValues values = new ContentValues();
 	    values.put("idc", 1);
         values.put("user", "");
         values.put("pass",pin);
        db.insert(TABLE_USERID, null, values);
		}
		catch (Exception e){ Log.d("chk", "changeApp_pin"+e); }		
	}
	
	
	
	/**
	 * Returns the selected number, the row flagged with idc 1, or "" when no row is flagged.
	 */
	public String getVmn()
	{
		String res="";		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT name FROM "+TABLE_VMN+" where idc=1", null);
		if (cursor.moveToFirst()&&! cursor.getString(0).equals(""))res=cursor.getString(0);			
		  cursor.close();		
		  }
		catch (Exception e){ Log.d("chk", "getVmn"+e); }
		return res;
	}
	
	/**
	 * Returns every stored number in cursor order and logs each; an empty table gives an empty
	 * array.
	 */
	public String[] getVmns()
	{
		String res[]={"blank",null};		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
		
		Cursor cursor = db.rawQuery("SELECT name FROM "+TABLE_VMN, null);
		
		res=new String[cursor.getCount()];
		
		if (cursor.moveToFirst())
		{
			 for(int i=0; i < cursor.getCount(); i++)
			{
					 res[i]=cursor.getString(0);
					 Log.w(""+i,"my vmn no==="+res[i]);
					 cursor.moveToNext();
			}
		}
				cursor.close();
				
	
		  }
		catch (Exception e){ Log.d("chk", "getVmns"+e); }
		
		return res;
	}
	
	

	
	/**
	 * Returns the id of the flagged row, or 1 when no row is flagged or the query fails.
	 */
	public int getVmnId()
	{
		
		SQLiteDatabase db = this.getWritableDatabase();
		int res=1;
		try{
			Cursor cursor = db.rawQuery("SELECT id FROM "+TABLE_VMN+" where idc=1", null);
		if (cursor.moveToFirst())
		{
			res=cursor.getInt(0);
			cursor.moveToNext();
		}		
		  cursor.close();		
		  }
		catch (Exception e){ Log.d("chk", "getVmnId"+e); }
		return res;
	}

	
	
	/**
	 * Clears the flag on every row, then sets it on the row whose id matches; an id with no row
	 * leaves nothing selected, so getVmn returns "" and getVmnId falls back to 1. The id is pasted
	 * into the WHERE text. Both paths return true.
	 */
	public Boolean setVmn(String id)
	{
		try{
		SQLiteDatabase db = this.getWritableDatabase();		
		
		
		 ContentValues values = new ContentValues();
 	    values.put("idc", "0");
         db.update(TABLE_VMN, values, null, null);
        
         
         ContentValues values1 = new ContentValues();
   	     values1.put("idc", "1");         
         db.update(TABLE_VMN, values1, "id="+id, null);
         
                 
        
		}
		catch (Exception e){ Log.d("chk", "setMode"+e); return true; }
		
		return true;
	}
	

	
	
	
	/**
	 * Returns {user, pass} from slot 2, or {"", ""} when there is no row or the user is empty; the
	 * password alone is not checked.
	 */
	public String[] getWeb_pin()
	{
		String res[]={"",""};		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT user,pass FROM "+TABLE_USERID+" where idc=2", null);
		if (cursor.moveToFirst()&&! cursor.getString(0).equals("")){ res[0]=cursor.getString(0); res[1]=cursor.getString(1);}			
		  cursor.close();		
		  }
		catch (Exception e){ Log.d("chk", "getWeb_pin"+e); }
		return res;
	}
	
	/**
	 * Replaces slot 2 with the new user and password pair by delete then insert; errors are only
	 * logged.
	 */
	public void changeWebPin(String user,String pass)
	{
		try{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_USERID, "idc=2", null);
		ContentValues values = new ContentValues();
 	    values.put("idc", 2);
         values.put("user",user);
         values.put("pass", pass);
        db.insert(TABLE_USERID, null, values);
		}
		catch (Exception e){ Log.d("chk", "changeWebPin"+e); }		
	}
	
	
	
	
	/**
	 * Adds one operator row without clearing the table, so repeated calls can add duplicates.
	 * Returns false only when an exception is thrown, such as when idc is not an integer.
	 */
	public Boolean updateApp(String idc,String id,String res)
	{
		
		try{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		 values.put("idc",Integer.parseInt(idc));
         values.put("name", id);
         values.put("code",res);
         db.insert(TABLE_OPERATOR, null, values);
		}
		catch (Exception e)
		{ 
			Log.d("chk", "updateApp"+e);
			return false;
		}
		return true;
	}
	/**
	 * Empties all ten tables and keeps their definitions, so onCreate does not run again and
	 * setInit and the other setters can refill them.
	 */
	public void updateDlt()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_OP_TYPE, null, null);
		db.delete(TABLE_WEB, null, null);
		db.delete(TABLE_USERID, null, null);
		db.delete(TABLE_URLCODE, null, null);
		db.delete(TABLE_OPERATOR, null, null);
		db.delete(TABLE_CACHE, null, null);
		db.delete(TABLE_VMN, null, null);
		db.delete(TABLE_PLANCODE, null, null);
		db.delete(TABLE_BANK, null, null);
		db.delete(TABLE_LOGO, null, null);
	}
	
	/**
	 * Shows msg as an error-style custom toast, so it needs the same Activity context as
	 * customToast.
	 */
	public void alert(String msg)
	{
		customToast(msg,false);
	}

	/**
	 * Clears only the user table, removing the PIN, web login and mode slots, while cached server
	 * data stays.
	 */
	public void logout()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_USERID, null, null);
	}
	
	/**
	 * Writes the operator, user, relay number, bank, plan, logo, web and cache tables to the debug
	 * log one table after another. All of them share one try, so an error in one table's dump
	 * skips every later table. Only column 0 of each operator row is logged.
	 */
	public void getLog()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		 try{
			 Cursor cursor = db.rawQuery("select * from "+TABLE_OPERATOR, null);
	    		 if (cursor.moveToFirst()){
	    			 
	    			 do{
	    				 
	    				 Log.d("chk", ""+cursor.getString(0));
	    				 
	    			 }while (cursor.moveToNext());
	    		 }
			 cursor.close();
	    		 
	    		 Log.d("chk", "--------------------------------------------");

			 String selectQuery = "SELECT  * FROM " + TABLE_USERID;
			    Cursor cursor2 = db.rawQuery(selectQuery, null);
		    		 if (cursor2.moveToFirst()){
	    			 do{
	    				 
	    				 Log.d("chk", cursor2.getString(0)+"  "+cursor2.getString(1)+"  "+cursor2.getString(2));
	    				 
	    			 }while (cursor2.moveToNext());
	    		 }
			 cursor2.close();
		    		Log.d("chk", "--------------------------------------------");

					 String selectQuery6 = "SELECT  * FROM " + TABLE_VMN;
					    Cursor cursor6 = db.rawQuery(selectQuery6, null);
				    		 if (cursor6.moveToFirst()){
			    			 do{
			    				 
			    				 Log.d("chk", cursor6.getString(0)+"  "+cursor6.getString(1)+"  "+cursor6.getString(2));
			    				 
			    			 }while (cursor6.moveToNext());
			    		 }
			 cursor6.close();
				    		Log.d("chk", "--------------------------------------------");

							 String selectQuery7 = "SELECT  * FROM " + TABLE_BANK;
							    Cursor cursor7 = db.rawQuery(selectQuery7, null);
						    		 if (cursor7.moveToFirst()){
					    			 do{
					    				 
					    				 Log.d("chk", cursor7.getString(0)+"  "+cursor7.getString(1)+"  "+cursor7.getString(2)+"  "+cursor7.getString(3)+"  "+cursor7.getString(4));
					    				 
					    			 }while (cursor7.moveToNext());
					    		 }
			 cursor7.close();
					    		 
					    		 Log.d("chk", "--------------------------------------------");
						    		

									 String selectQuery8 = "SELECT  * FROM " + TABLE_PLANCODE;
									    Cursor cursor8 = db.rawQuery(selectQuery8, null);
								    		 if (cursor8.moveToFirst()){
							    			 do{
							    				 
							    				 Log.d("chk", cursor8.getString(0)+"  "+cursor8.getString(1)+"  "+cursor8.getString(2));
							    				 
							    			 }while (cursor8.moveToNext());
							    		 }
			 cursor8.close();
							    		 
							    		 Log.d("chk", "--------------------------------------------");
								    		

											 String selectQuery9 = "SELECT  * FROM " + TABLE_LOGO;
											    Cursor cursor9 = db.rawQuery(selectQuery9, null);
										    		 if (cursor9.moveToFirst()){
									    			 do{
									    				 
									    				 Log.d("chk", cursor9.getString(0)+"");
									    				 
									    			 }while (cursor9.moveToNext());
									    		 }
			 cursor9.close();
									    		 
									    		 Log.d("chk", "--------------------------------------------");
										    		

													 String selectQuery10 = "SELECT  * FROM " + TABLE_WEB;
													    Cursor cursor10 = db.rawQuery(selectQuery10, null);
												    		 if (cursor10.moveToFirst()){
											    			 do{
											    				 
											    				 Log.d("chk", cursor10.getString(0)+"  "+cursor10.getString(1)+"  "+cursor10.getString(2));
											    				 
											    			 }while (cursor10.moveToNext());
											    		 }
			 cursor10.close();
											    		 
											    		 Log.d("chk", "--------------------------------------------");
												    		

															 String selectQuery11 = "SELECT  * FROM " + TABLE_CACHE;
															    Cursor cursor11 = db.rawQuery(selectQuery11, null);
														    		 if (cursor11.moveToFirst()){
													    			 do{
													    				 
													    				 Log.d("chk", cursor11.getString(0)+"  "+cursor11.getString(1)+"  "+cursor11.getString(2)+"  "+cursor11.getString(3)+"  ");
													    				 
													    			 }while (cursor11.moveToNext());
													    			 
													    			 Log.d("chk", "--------------------------------------------");
													    		 }
			 cursor11.close();
														    		
														    		
		 }
			catch (Exception e) { Log.d("db err1", e+""); }
	}

    /** Check network connection */
    public static boolean isOnline(Context context) {
        // Needs an active, connected network and then an HTTP 200 reply to a probe request, so a
        // network that is up but blocked gives false. The connect timeout is 3000 ms. On the main
        // thread Android throws NetworkOnMainThreadException, which the catch turns into false, so
        // it must be called from a worker thread.
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
                urlc.setConnectTimeout(3000);
                urlc.connect();
                if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return true;
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

	// send sms
	public static void sendSMS(String ph,String msg)
	{
		try
		{
			// Sends through the default SmsManager with no sent or delivery intents, so the caller
			// learns nothing about the outcome; exceptions, such as a missing SMS permission, are
			// printed and dropped.
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(ph, null, msg, null, null);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks only whether Wi-Fi or mobile data reports CONNECTED, without contacting any server,
	 * and shows a short toast through the stored context when neither does.
	 */
	public boolean isInternetConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetwork = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifiNetwork != null && wifiNetwork.isAvailable()
				&& wifiNetwork.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}

		if (mobileNetwork != null && mobileNetwork.isAvailable()
				&& mobileNetwork.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}

		Toast.makeText(context, "Sorry Not Internet Connection", Toast.LENGTH_SHORT)
				.show();

		return false;
	}
	
	
	/**
	 * Returns a one-element array holding web slot 6, which setInit fills from LONGCODE, or {""}
	 * when it is absent or empty.
	 */
	public String[] getLongcode()
	{
		String res[]={""};		 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT name FROM "+TABLE_WEB+" where idc=6", null);
		if (cursor.moveToFirst()&&! cursor.getString(0).equals("")){ res[0]=cursor.getString(0);}			
		  cursor.close();		
		  }
		catch (Exception e){ Log.d("chk", "getWeb_pin"+e); }
		return res;
	}
}
