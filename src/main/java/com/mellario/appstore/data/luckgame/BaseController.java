/*
 * Base for controllers; stores the DataService singleton obtained at construction for subclasses.
 */
package com.mellario.appstore.data.luckgame;

import com.mellario.appstore.net.DataService;

public class BaseController 
{
    protected final DataService dataService;
    
    public BaseController() 
    {
        dataService = DataService.getInstance();
    }
}
