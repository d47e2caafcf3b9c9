package VelneLor.android;

import android.app.Activity;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * Puts a menu behind an overflow button in the action bar, on every device.
 */
public class Menu
{
	public static class ParamInflate
	{
		public Activity m_activity;
		public int m_idMenu;
		public android.view.Menu m_menu;
		public int m_idIconOverflow;
	}

	public static void inflate( ParamInflate param )
	{
		SubMenu menuSub = param.m_menu.addSubMenu( "" );
		menuSub.setIcon( param.m_idIconOverflow );
		menuSub.getItem().setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
		param.m_activity.getMenuInflater().inflate( param.m_idMenu, menuSub );
	}
}
