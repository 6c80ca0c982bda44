/*
 * Resolves named images in a wefi/images directory on external storage into paths, Drawables or
 * Bitmaps. A static block makes sure the directory exists and fixes the base path. Each Image
 * constant holds a base file name, and every getter goes through customImagePath, which tries the
 * supported extensions in order. Array overloads return results in the same order as their
 * arguments, with null where no file was found.
 */
package com.bratenor.ui.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;

public abstract class CustomImages
{
	private static String 		s_imagesPath;
	/**
	 * Order sets priority: with both name.png and name.jpg present, the .png path wins.
	 */
	private static final String[] s_supportedTypes = new String[] { ".png", ".gif", ".jpg" };
	
	static
	{
		// Directories are created one level at a time, parent first, since mkdir only creates the
		// last path segment.
		s_imagesPath = Environment.getExternalStorageDirectory().getPath() + "/wefi";
		File file = new File( s_imagesPath );
		if ( !file.exists() )
			file.mkdir();
		
		s_imagesPath = s_imagesPath + "/images";
		file = new File( s_imagesPath );
		if ( !file.exists() )
			file.mkdir();
		
		// The trailing slash lets file names be appended directly in customImagePath.
		s_imagesPath = s_imagesPath + "/";
	}
	
	/**
	 * Each constant maps to a base file name without extension; the extension is found at lookup
	 * time.
	 */
	public enum Image
	{
		MENU_SETTINGS( "settings_menu_item" ) ,
		MENU_NETWORKS( "networks_menu_item" ) ,
		MENU_REFRESH( "refresh_menu_item" ) ,
		MENU_ACCOUNTS( "acounts_menu_item" ) ,
		MENU_FEEDBACK( "feedback_menu_item" ) ,
		MENU_TUTORIAL( "tutorial_menu_item" ) ,
		MENU_RESETSCOREBOARD( "resetscoreboard_menu_item" ) ,
		MENU_ABOUT( "about_menu_item" ) ,
		MENU_QUIT( "quit_menu_item" ) ,
		
		UGM_PUBLIC( "ugm_public" ) ,
		UGM_HOME( "ugm_residence" ) ,
		UGM_OFFICE( "ugm_office" ) ,

		
		WEFI_BUTTON_ENABLED( "wefi_button_enabled" ) , 
		WEFI_BUTTON_DISABLED( "wefi_button_disabled" ) ,
		WEFI_BUTTON_PRESSED( "wefi_button_pressed" ) ,
		
		UGM_PUBLIC_BUTTON_ENABLED( "ugm_public_button_enabled" ) ,
		UGM_PUBLIC_BUTTON_DISABLED( "ugm_public_button_disabled" ) ,
		UGM_PUBLIC_BUTTON_PRESSED( "ugm_public_button_pressed" ) ,
		
		UGM_HOME_BUTTON_ENABLED( "ugm_residence_button_enabled" ) ,
		UGM_HOME_BUTTON_DISABLED( "ugm_residence_button_disabled" ) ,
		UGM_HOME_BUTTON_PRESSED( "ugm_residence_button_pressed" ) ,
		
		UGM_OFFICE_BUTTON_ENABLED( "ugm_office_button_enabled" ) ,
		UGM_OFFICE_BUTTON_DISABLED( "ugm_office_button_disabled" ) ,
		UGM_OFFICE_BUTTON_PRESSED( "ugm_office_button_pressed" ) ,
		
		TUTORIAL_PAGE_1( "tutorial_first_page" ) ,
		TUTORIAL_PAGE_2("tutorial_second_page"),
		TUTORIAL_PAGE_3("tutorial_third_page"),
		TUTORIAL_PAGE_4("tutorial_fourth_page"),
		TUTORIAL_PAGE_5("tutorial_fifth_page"),
		TUTORIAL_PAGE_6("tutorial_sixth_page"),
		TUTORIAL_PAGE_7("tutorial_seventh_page"),
		;
	
		private final String m_fileName;
		
		Image( String fileName )
		{
			m_fileName = fileName;
		}
	}
	
	public static Drawable getDrawable( Image image )
	{
		// createFromPath returns null for a null path, so a missing file yields null rather than
		// an exception.
		return Drawable.createFromPath( customImagePath( image.m_fileName ) );
	}
	
	public static Drawable[] getDrawable( Image ... images )
	{
		 Drawable[] drawables = new Drawable[ images.length ];
		 
		 for ( int i = 0; i < images.length; ++i )
			drawables[ i ] = Drawable.createFromPath( customImagePath( images[ i ].m_fileName ) );
		 
		 return drawables;
	}
	
	public static Bitmap getBitmap( Image image )
	{
		return BitmapFactory.decodeFile( customImagePath( image.m_fileName ) );
	}
	
	public static Bitmap[] getBitmap( Image ... images )
	{
		Bitmap[] bitmaps = new Bitmap[ images.length ];
		for ( int i = 0; i < images.length; ++i )
			bitmaps[ i ] = BitmapFactory.decodeFile( customImagePath( images[ i ].m_fileName ) );
		
		return bitmaps;
	}
	
	public static String getImagePath( Image image )
	{
		return customImagePath( image.m_fileName );
	}
	
	public static String[] getImagePath( Image ... images )
	{
		String[] result = new String[ images.length ];
		
		for ( int i = 0; i < images.length; ++i )
			result[ i ] = customImagePath( images[ i ].m_fileName );
		
		return result;
	}
	
	// Returns the path of the first existing file with a supported extension, or null
	private static String customImagePath( String imageName )
	{
		File imageFile = null;
		// imageName becomes the full path minus extension, such as the images directory followed
		// by ugm_office, and each loop pass tries one extension.
		imageName = s_imagesPath + imageName;
		for ( String type : s_supportedTypes )
		{
			imageFile = new File( imageName + type );
			if ( imageFile.exists() )
				return ( imageName + type );
		}
		
		return null;
	}
	
}
