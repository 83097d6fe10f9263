/*
 * Lets the user apply noise and glitch effects to a picture, then save or share it with a
 * watermark. onCreate copies MainActivity.img into the static bitmap, shows it, and fills a grid
 * with 15 cells. Each cell's thumbnail comes from icons, which previews one effect on a small copy
 * of the picture. Tapping a cell starts the matching screen with request code 1; when it returns
 * RESULT_OK, the image view re-shows the static bitmap, so any change made to that shared bitmap
 * while the other screen ran becomes visible. save and share both write a watermarked JPEG copy
 * into MediaStore, and an interstitial ad is offered after returns, after saves and on Back.
 */
package com.tortafen.photonoiseadder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.OutputStream;
import java.util.Random;

public class edit extends Activity {
	
	ImageView image;
	/**
	 * Static, so it outlives this activity instance and any class can reach it as edit.bitmap;
	 * save, share, icons and onActivityResult all read it.
	 */
	static Bitmap bitmap;	
	/**
	 * onCreate sets this true; add_watermark draws the text only while it is true.
	 */
	boolean watermark;
	ImageButton save;
	ImageButton share;
	private AdView mAdView3;
    private InterstitialAd mInterstitialAd;
    
    boolean loaded;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);

		watermark=true;
		// Created once per activity with its unit id taken from a string resource; showAd and
		// onBackPressed show it only after it reports loaded.
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(getString(R.string.intad));
		loaded=false;
		
		// The completion callback is empty, and loadAd is called right after without waiting for
		// initialization to finish.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		loadAd();
		try {
			// Copies into a new ARGB_8888 bitmap of the same size, giving a mutable picture that
			// can change without touching MainActivity.img; the thumbnails for cells 0 to 2 still
			// read MainActivity.img directly.
			bitmap = Bitmap.createBitmap(MainActivity.img.getWidth(), MainActivity.img.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(MainActivity.img, 0, 0, null);
			}
		catch(NullPointerException e)
			{
			// If MainActivity.img is null, getWidth throws before the copy, and the screen shows a
			// message and closes.
			Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
			finish();
			}		
				
		image=findViewById(R.id.imageShow);
		// Width is the full screen width and height is half the screen height, both taken from the
		// system display metrics rather than from this view's parent.
		image.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels/2));
		image.setImageBitmap(bitmap);
		
		save=findViewById(R.id.imageButton_edit_save);
		save.setImageDrawable(getResources().getDrawable(R.drawable.save_icon));
		share=findViewById(R.id.imageButton_edit_share);
		share.setImageDrawable(getResources().getDrawable(R.drawable.share_icon));
		
		save.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
				save();
			}
			});
		
	
		share.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					share();
			}
			});
		
		GridView g=findViewById(R.id.grid_edit);
		// getCount returns lastPosition + 1, so 14 gives 15 cells at positions 0 to 14. These match the
		// cases in the click handler and in icons.
		g.setAdapter(new ImageAdapter(this,14));
		
		// Only the position is used, because the adapter's getItem and getItemId carry nothing;
		// every case starts its screen for a result with the same request code 1, which
		// onActivityResult checks.
		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
			{	
				switch(position)
				{
				case 0:
					Intent i = new Intent(getApplicationContext(), draw_alpha.class);
					startActivityForResult(i, 1);		
					break;
				case 1:
					Intent i1 = new Intent(getApplicationContext(), fixed_filters.class);
					startActivityForResult(i1, 1);
					break;
				case 2:
					Intent i2 = new Intent(getApplicationContext(), myCanvasactivity.class);
					startActivityForResult(i2, 1);
					break;
				case 3:
					Intent i3 = new Intent(getApplicationContext(), rgb_glitch.class);
					startActivityForResult(i3, 1);
					break;
				case 4:
					Intent i4 = new Intent(getApplicationContext(), whiteNoise.class);
					startActivityForResult(i4, 1);
					break;
				case 5:
					Intent i5 = new Intent(getApplicationContext(), pix.class);
					startActivityForResult(i5, 1);
					break;
				case 6:
					Intent i6 = new Intent(getApplicationContext(), glitch.class);
					startActivityForResult(i6, 1);
					break;
				case 7:
					Intent i7 = new Intent(getApplicationContext(), random_shift.class);
					startActivityForResult(i7, 1);
					break;
				case 8:
					Intent i8 = new Intent(getApplicationContext(), Blur.class);
					startActivityForResult(i8, 1);
					break;
				case 9:
					Intent i9 = new Intent(getApplicationContext(), ising.class);
					startActivityForResult(i9, 1);
					break;
				case 10:
					Intent i10 = new Intent(getApplicationContext(), noise3.class);
					startActivityForResult(i10, 1);
					break;
				case 11:
					Intent i11 = new Intent(getApplicationContext(), lines.class);
					startActivityForResult(i11, 1);
					break;
				case 12:
					Intent i12 = new Intent(getApplicationContext(), channel1.class);
					startActivityForResult(i12, 1);
					break;
				case 13:
					Intent i13 = new Intent(getApplicationContext(), channel2.class);
					startActivityForResult(i13, 1);
					break;
				case 14:
					Intent i14 = new Intent(getApplicationContext(), random_walk.class);
					startActivityForResult(i14, 1);
					break;
				default: break;
				}
			}
		});
		
		

	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs on every return, before the result is checked, so a loaded interstitial is shown
		// even when the effect screen was cancelled.
		showAd();

		
		if (resultCode == RESULT_OK && requestCode == 1) {
			// Re-sets the same static bitmap; the grid thumbnails are not rebuilt here.
			image.setImageBitmap(bitmap);
	    }
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.options, menu);
		return true;
	}
	
	
	
	void save()
	{
		// Inserting a MediaStore row creates a new image entry on each call and returns the Uri to
		// write into. Any exception while opening or writing is printed to standard error, so the
		// "Saved!" toast appears only when the write finished; showAd runs either way.
		ContentValues values=new ContentValues();
          values.put(MediaStore.Images.Media.TITLE, "title");
          values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");   
	      Uri uri = getContentResolver().insert(
	    		  MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);	
	      
	          try
	          {
	           OutputStream outStream = getContentResolver().openOutputStream(uri);
	           
	           // The watermark goes on a copy, so the shared bitmap and the screen stay without it.
	           // The image is written as JPEG at quality 100, and JPEG carries no alpha channel.
	           add_watermark().compress(Bitmap.CompressFormat.JPEG, 100, outStream);
	           outStream.close();
	           Toast.makeText(getApplicationContext(), "Saved!", Toast.LENGTH_SHORT).show();
	          }
	          
	          catch(Exception e)
	          {
	           System.err.println(e.toString());
	          }
	          showAd();
	}
	
	
	
	void share()
	{
		// Builds the same kind of MediaStore entry as save, then passes its Uri as EXTRA_STREAM to
		// a system chooser; unlike save, it shows no toast and no ad.
		ContentValues values=new ContentValues(); 
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/JPEG");       
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");   
	      Uri uri = getContentResolver().insert(
	    		  MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	      try
	          {
	           OutputStream outStream = getContentResolver().openOutputStream(uri);
	           
	           add_watermark().compress(Bitmap.CompressFormat.JPEG, 100, outStream);
	           outStream.close();
	          }
	          
	          catch(Exception e)
	          {
	           System.err.println(e.toString());
	          }
			sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(sharingIntent, "Share Image"));		
	}


	Bitmap add_watermark()
	{
		// Returns a mutable ARGB_8888 copy of the static bitmap, stamped with semi-transparent
		// white text near the bottom left when watermark is set. Sizes scale with width over 1024:
		// for a 2048-pixel-wide image scale is 2, so the text is 60 px with a 6 px stroke,
		// starting 40 px from the left with its baseline 40 px above the bottom.
		Bitmap marked=bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if(watermark)
		{
		Canvas c=new Canvas(marked);
		Paint paint=new Paint();
		float scale=(bitmap.getWidth()*1.f)/1024.f;
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setTextSize(30*scale);
		paint.setStrokeWidth(3*scale);
		paint.setARGB(190, 255, 255, 255);
		c.drawText("Photo Noise Adder", 20*scale, bitmap.getHeight()-20*scale, paint);
		}
		return marked;
	}
	
	
	/**
	 * Supplies the grid cells; lastPosition is the highest position, and each cell shows a
	 * thumbnail drawn by the enclosing activity's icons method.
	 */
	public class ImageAdapter extends BaseAdapter 
	{
	    private Context mContext;
	    int lastPosition;
	    public ImageAdapter(Context c, int lastPosition) 
	    {
	    	mContext = c;
	    	this.lastPosition=lastPosition;
	    	
	    }

	    public int getCount() 
	    {
	        return lastPosition+1;
	    }

	    /**
	     * Null and a zero id are enough here because the click handler switches on position alone.
	     */
	    public Object getItem(int position) 
	    {
	    	
	        return null;
	    }

	    public long getItemId(int position) 
	    {
	        return 0;
	    }

	    // create a new ImageView for each item referenced by the Adapter
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	        
	        ImageView imageView;
	        if (convertView == null) 
	        {  
	            // Each new cell is 200 by 200 pixels, with the thumbnail fitted inside 8 px of
	            // padding.
	            imageView = new ImageView(mContext);
	            imageView.setLayoutParams(new AbsListView.LayoutParams(200, 200));
	            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	            imageView.setPadding(8, 8, 8, 8);
	        } 
	        else 
	        {
	            imageView = (ImageView) convertView;
	        }

	        // The thumbnail is rebuilt on every call, including for a recycled view, so the random
	        // effects look different each time a cell is redrawn.
	        imageView.setImageBitmap(icons(position,0.2f));
	        return imageView;
	    }
	    

	}
	
	
	
	Bitmap icons(int i,float scale)
	{
		Path p=new Path(); 
		// Keeps the aspect ratio at 100 pixels wide: a 4000 by 3000 image gives 100 by 75, and
		// Math.max keeps the height at least 1 for very wide images.
		Bitmap map=Bitmap.createScaledBitmap(bitmap, 100, Math.max(1, (int)(bitmap.getHeight()*(100.f/bitmap.getWidth()))), true);	
		Canvas c=new Canvas(map);
        Paint paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setARGB(255,255,0,0);
        paint.setStrokeWidth(5);
        
        p.moveTo(0 ,50); 
        p.cubicTo(25,30,75,70,50,100); 
        
		// Most cases apply a cut-down version of an effect to the thumbnail; cases 0 to 2 draw
		// text labels instead, and any position outside 0 to 14 returns the plain thumbnail.
		switch (i) 
        {
        case 0:
        	{ 
        	// These first three cells scale MainActivity.img to 100 by 100 and then fill it with
        	// opaque white, so only the black labels show.
        	map=Bitmap.createScaledBitmap(MainActivity.img, 100, 100, true);
        	c=new Canvas(map);
    		
        	paint.setMaskFilter(null);
            paint.setStrokeWidth(1);
            paint.setTextSize(20);	        
            paint.setStyle(Paint.Style.STROKE);
            
            c.drawColor(Color.argb(255, 255, 255, 255));
            paint.setARGB(255, 0, 0, 0);
            c.drawText("Remove",5,30,paint);
            c.drawText("Noise",5,50,paint);      
            c.drawText("Brush",5,70,paint);      
            break;
        	}
        
        case 1:
        	{ 
        	map=Bitmap.createScaledBitmap(MainActivity.img, 100, 100, true);
        	c=new Canvas(map);
    		
        	paint.setMaskFilter(null);
            paint.setStrokeWidth(1);
            paint.setTextSize(20);	        
            paint.setStyle(Paint.Style.STROKE);
            
            c.drawColor(Color.argb(255, 255, 255, 255));
            paint.setARGB(255, 0, 0, 0);
            c.drawText("More",5,30,paint);
            c.drawText("Filters",5,50,paint);      
           
            break;
        	}
            case 2:
            	{   map=Bitmap.createScaledBitmap(MainActivity.img, 100, 100, true);
            		c=new Canvas(map);
            		
            	paint.setMaskFilter(null);
                paint.setStrokeWidth(1);
                paint.setTextSize(20);	        
                paint.setStyle(Paint.Style.STROKE);
                
                c.drawColor(Color.argb(255, 255, 255, 255));
                paint.setARGB(255, 0, 0, 0);
                c.drawText("Draw",5,15,paint);      
                c.drawText("Text",5,50,paint);      
                c.drawText("Image",5,85,paint);    
                break;
            	}
            
            case 3:
            {
            	// Cases 3, 5, 6 and 7 hand the thumbnail to a methods helper with fixed small
            	// parameters and show whatever bitmap it returns.
            	map=(new methods()).rgb_glitch(map, 5,255,true,true);
            	break;
            }
            
            
			case 4:
			{
				// Each channel is halved and a noise value from 0 to 102 (nextInt(256) times 0.4)
				// is added to all three. The top value is 127.5 plus 102, cast to 229, so no
				// channel passes 255; Color.rgb also makes every pixel opaque.
				for(int k=0;k<map.getWidth();k++)
				{
					for(int j=0;j<map.getHeight();j++)
					{
						int col=map.getPixel(k, j);
						double addednoise=(new Random()).nextInt(256);
						addednoise*=0.4; 
						int r=(int)(Color.red(col)*0.5+ addednoise); 
		     			int g=(int)(Color.green(col)*0.5+addednoise); 
		     			int b=(int)(Color.blue(col)*0.5+addednoise);
		     			map.setPixel(k, j, Color.rgb(r, g, b)); 
					}
				}

				break;
			}
			
			case 5:
			{
				map=(new methods()).pixelate_vertical(map, 10,255,true,true);

				break;
			}
			case 6:
			{
				map=(new methods()).glitch(map, 5,255,true,true);

				break;
			}
			
			case 7:
			{
				map=(new methods()).noise1(map, 3,255,false,true);

				break;
			}
			
			case 8:
			{
				// Shrinking to 20 by 20 and scaling back up with filtering gives a blur; for a 100
				// by 75 thumbnail, each small pixel spreads over about 5 by 3.75 output pixels.
				Bitmap map3=Bitmap.createScaledBitmap(map, 20,20, true);
				map=Bitmap.createScaledBitmap(map3, map.getWidth(), map.getHeight(), true);

				break;
			}
			
			case 9:
			{
				// Pixels whose spin is true turn black and the rest keep their colour, so the dark
				// areas follow the clusters that probmatrix forms.
				boolean pmat[][]=probmatrix(map);
								
				for(int k=0;k<map.getWidth();k++)
				{
					for(int j=0;j<map.getHeight();j++)
					{
						int col=map.getPixel(k, j);
         				int a=(pmat[k][j]?0:1); 
		     			int r=a*Color.red(col); 
		     			int g=a*Color.green(col); 
		     			int b=a*Color.blue(col);
		     			map.setPixel(k, j, Color.rgb(r, g, b)); 
					}
				}


				break;
			}
			
			case 10:
			{
				Random rand=new Random();	
			
				// Applies the same halve-and-add-noise rule as case 4 to 2000 randomly chosen
				// pixels; a pixel can be picked more than once, and repeated picks stack.
				for(int x=0;x<2000;x++)
				{
					int k = rand.nextInt(map.getWidth());
	     			int j = rand.nextInt(map.getHeight());
	     			
					int col=map.getPixel(k, j);
					double addednoise=(new Random()).nextInt(256);
					addednoise*=0.4; 
					int r=(int)(Color.red(col)*0.5+ addednoise); 
	     			int g=(int)(Color.green(col)*0.5+addednoise); 
	     			int b=(int)(Color.blue(col)*0.5+addednoise);
	     			map.setPixel(k, j, Color.rgb(r, g, b)); 	
				}
				

				break;
			}
			case 11:
			{
				Random rand=new Random();	
				// Paints 30 random rows across the full width, each in its own random colour; if a
				// row comes up twice, the later colour wins.
				for(int x=0;x<30;x++)
				{
					int red=rand.nextInt(256);
					int green=rand.nextInt(256);
					int blue=rand.nextInt(256);
					
					int row=rand.nextInt(map.getHeight());
					for(int k=0;k<map.getWidth();k++)
					{	       	     			
		     			map.setPixel(k, row, Color.rgb(red, green, blue)); 
					}
					
				}
				

				break;
			}
			
			case 12:
			{
				for(int k=0;k<map.getWidth();k++)
				{
					for(int j=0;j<map.getHeight();j++)
					{
						int col=map.getPixel(k, j);
						// ch runs from 0 to 4: 0 drops blue, 1 drops red, 2 keeps only green, 3
						// keeps only red, and 4 matches no branch, so about one pixel in five is
						// left as it was.
						int ch =(new Random()).nextInt(5); 
		     			
		     			if (ch==0) map.setPixel(k, j, Color.rgb(Color.red(col), Color.green(col), 0)); 
		     			if (ch==1) map.setPixel(k, j, Color.rgb(0, Color.green(col), Color.blue(col)));
		     			if (ch==2) map.setPixel(k, j, Color.rgb(0, Color.green(col), 0));
		     			if (ch==3) map.setPixel(k, j, Color.rgb(Color.red(col), 0, 0));
					}
				}

				break;
			}
			
			case 13:
			{
				// Three independent spin fields, one per channel, zero red, green and blue
				// separately, so each pixel loses any mix of its channels, from none to all three.
				boolean pmat1[][]=probmatrix(map);
				boolean pmat2[][]=probmatrix(map);
				boolean pmat3[][]=probmatrix(map);
				for(int k=0;k<map.getWidth();k++)
				{
					for(int j=0;j<map.getHeight();j++)
					{
						int col=map.getPixel(k, j);
						int r,g,b;
         				
         				int rr=(pmat1[k][j]?0:1); 
		     			r=rr*Color.red(col); 
		     			
		     			int gg=(pmat2[k][j]?0:1); 
		     			g=gg*Color.green(col); 
		     			
		     			int bb=(pmat3[k][j]?0:1); 
		     			b=bb*Color.blue(col);
		     			map.setPixel(k, j, Color.rgb(r, g, b)); 
					}
				}


				break;
			}
			
			case 14:
			{
				// random walk that paints random colours along its path
				int m=map.getWidth();
				int n=map.getHeight();
				// Directions are 0 for +x, 1 for -x, 2 for +y and 3 for -y; the walker starts at
				// (0,0) and wraps around the edges through the modulo.
				int direction=0;
				float cprob=0.5f;
				Random rand=new Random();
				int x=0,y=0;
				
				
				for(int tt=0;tt<3000;tt++)
				{
				     
					// With probability cprob it steps forward and cprob falls by 0.01, so straight
					// runs grow less likely. After a turn cprob is 1, so the next step always
					// moves; after 100 straight steps cprob is about 0 and a turn is all but
					// certain.
					if(rand.nextDouble() <=  cprob)
					{
						if(direction==0)
							x=(x+1)%m;
						
						else if (direction==1)
							x=(x+m-1)%m;
						
						else if (direction==2)
							y=(y+1)%n;
						
						else if (direction==3)
							y=(y+n-1)%n;
					
						cprob-=0.01f;
					}
					
					else
					{
						// A failed check turns the walker a quarter turn without moving: a
						// horizontal walker goes to direction 2 or 3, and a vertical one to 0 or
						// 1, each with even odds.
						if(rand.nextDouble() <0.5)
						{
							if(direction==0 || direction==1)
							{
								direction=2;
								cprob=1;
							}
							else
							{
								direction=0;
								cprob=1;
							}
						}
						
						else
						{
							if(direction==0 || direction==1)
							{
								direction=3;
								cprob=1;
							}
							else
							{
								direction=1;
								cprob=1;
							}
						}
					}

				
				  
				    // The current cell is repainted on every iteration, including those that only
				    // turned, with a random colour that keeps the pixel's alpha.
				    int col=map.getPixel(x,y);
				   
				    int a=Color.alpha(col);
				    int r=rand.nextInt(256);
		    		int b=rand.nextInt(256);
		    		int g=rand.nextInt(256);
					r=Math.min(r,255);
					g=Math.min(g,255);
					b=Math.min(b,255);
					
					
				    map.setPixel(x, y, Color.argb(a,r ,g, b));
				    
			
				}
				
				break;
			}
			
        default:break;
        }

        return map;
	}	
	
	// random spin field relaxed with Metropolis steps of an Ising model
	boolean[][] probmatrix(Bitmap im)
	{

		// Returns a width-by-height grid indexed [x][y]. Each cell starts at random; then 2000
		// single-cell updates at random positions follow, treating the grid as a torus so that
		// edge cells use neighbours on the opposite side.
		int px,py;
		px=im.getWidth();
		py=im.getHeight();
		boolean pmatrix[][]=new boolean[px][py];
		
		for(int x=0;x<im.getWidth();x++)
		{
			for(int y=0;y<im.getHeight();y++)
			{
         		pmatrix[x][y]= new Random().nextBoolean();
			}
		}
		
		
		int w=im.getWidth();
		int h=im.getHeight();
		
		double energy;
		
		for (int i=0;i<2000;i++)
		{
			int x,y;
         		x = (new Random()).nextInt(im.getWidth());
     			y = (new Random()).nextInt(im.getHeight());

     			
     			int nsx[]=new int[4];
     			nsx[0]=x;
     			nsx[1]=x;
     			// Adding w before subtracting keeps the index non-negative: at x = 0 the left
     			// neighbour is (w - 1) % w, the last column. The four pairs are the cells above,
     			// below, left and right.
     			nsx[2]=(w+x-1)%w;
     			nsx[3]=(x+1)%w;
     			
     			
     			int nsy[]=new int[4];
     			nsy[0]=(h+y-1)%h;
     			nsy[1]=(y+1)%h;
     			nsy[2]=y;
     			nsy[3]=y;
     			
     			int p;
     			
     			if (pmatrix[x][y])
     				p=1;
     			else
     				p=-1;
     			int neighbourSum=0;
     			for (int j=0;j<4;j++)
     			{	
     				if (pmatrix[nsx[j]][nsy[j]])
     					neighbourSum+=1;
     				else
     					neighbourSum+=-1;
     			}
     			
     			// neighbourSum is -4, -2, 0, 2 or 4, and energy is positive when the cell
     			// disagrees with most of its neighbours. Such a cell always flips, and a tie at 0
     			// never changes.
     			energy=-p*neighbourSum;
     			double coupling=1, T=0.5001;
     			
     			if (energy>0)
     				pmatrix[x][y]=!pmatrix[x][y];
     			else if(energy<0)
     			{
     				// A cell that agrees with its neighbours flips only with probability
     				// exp(energy / 0.5001), about 0.018 at energy -2 and about 0.00034 at -4, so
     				// the random start clumps into same-valued patches.
     				if (new Random().nextDouble()<Math.exp(energy*coupling/T))
     					pmatrix[x][y]=!pmatrix[x][y];
     			}
     			
     			
     			
		}

		return pmatrix;
    }
	
	@Override
	public void onBackPressed() {
	   
        
		// While an interstitial is loaded, Back shows it instead of leaving. Otherwise the first
		// press only warns, and a second press within 2000 ms runs the default Back handling.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
		
	   
	    if (doubleBackToExitPressedOnce) {
	            super.onBackPressed();
	            return;
	    }

	    this.doubleBackToExitPressedOnce = true;
	    Toast.makeText(this, "Please press BACK again", Toast.LENGTH_SHORT).show();

	    // The delayed task clears the flag after 2000 ms, so a press after that counts as a first
	    // press again.
	    new Handler().postDelayed(new Runnable() {

	        @Override
	        public void run() {
	            doubleBackToExitPressedOnce=false;                       
	        }
	    }, 2000);
	}
	}
	
	
	/**
	 * Shows the interstitial only if it has finished loading; otherwise it does nothing.
	 */
	void showAd()
	{
		if (mInterstitialAd.isLoaded()) {
			   mInterstitialAd.show(); 
			}
	}
	
	/**
	 * Requests an interstitial with a default AdRequest; onCreate calls it once.
	 */
	void loadAd()
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	
	/**
	 * Set by the first Back press and cleared 2000 ms later by the posted task; a second press
	 * while it is true leaves the screen.
	 */
	boolean doubleBackToExitPressedOnce = false;
}
