/*
 * Declares the server requests the app can make. Each takes a request url and a FinderCallBack
 * that receives the outcome, and most also take a parameter map. The maps come in two generic
 * types, Map<String,Object> and Map<String,String>, and Java generics make these not
 * interchangeable. A caller must therefore build the exact map type that the chosen method
 * declares. uploadRequest takes files instead of a map, and a group of methods take only the url
 * and callback.
 */
package com.dratatix.heb.zhidabustravel.finder;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ZhidaBusFinder {
    /**
     * The first four requests take Object-valued maps, so their parameter values need not be
     * Strings.
     */
    public void scanZpbh(String url, FinderCallBack finderCallBack, Map<String,Object> maps);
    public void getFindStation(String url, FinderCallBack finderCallBack, Map<String,Object> maps);
    public void getFindStationRoute(String url, FinderCallBack finderCallBack, Map<String,Object> maps);
    public void getFindRoute(String url, FinderCallBack finderCallBack, Map<String,Object> maps);
    /**
     * getHct and getCheckVersion take String-valued maps. A Map<String,Object> built for the
     * methods above will not compile here.
     */
    public void getHct(String url, FinderCallBack finderCallBack, Map<String,String> maps);
    public void getCheckVersion(String url, FinderCallBack finderCallBack, Map<String,String> params);
    public void getBDRouteList(String url, FinderCallBack finderCallBack, Map<String,Object> maps);
    public void getBDRouteDetail(String url, FinderCallBack finderCallBack, Map<String,Object> maps);
    public void getLineEta(String url, FinderCallBack finderCallBack, Map<String,Object> maps);
    public void getSmsCode(String url, FinderCallBack finderCallBack, Map<String,Object> maps);
    /**
     * The only method that takes files: it receives a List of File instead of a parameter map, and
     * its callback comes last, not second.
     */
    public void uploadRequest(String url, List<File> files, FinderCallBack finderCallBack);
    /**
     * The location and user calls from here through loginUser all take String-valued maps.
     */
    public void getLocation(String url, FinderCallBack finderCallBack, Map<String, String> maps);
    public void addLocation(String url, FinderCallBack finderCallBack, Map<String, String> maps);
    public void delLocation(String url, FinderCallBack finderCallBack, Map<String, String> maps);
    public void addUser(String url, FinderCallBack finderCallBack, Map<String, String> maps);
    public void loginUser(String url, FinderCallBack finderCallBack, Map<String, String> maps);
    /**
     * These calls take only a url and a callback. Nothing else in the signature carries request
     * data.
     */
    public void evaluate(String url, FinderCallBack finderCallBack);
    public void feedBack(String url, FinderCallBack finderCallBack);
    public void downLoadImage(String url, FinderCallBack finderCallBack);

    public void getNews(String url, FinderCallBack finderCallBack);

    public void getOneBusStation(String url, FinderCallBack finderCallBack);

    /**
     * getBusList, getUser, updatePassword and saveUser switch back to String-valued maps.
     */
    public void getBusList(String url, FinderCallBack finderCallBack, Map<String, String> maps);

    public void getUser(String url, FinderCallBack finderCallBack, Map<String, String> maps);

    public void updatePassword(String url, FinderCallBack finderCallBack, Map<String, String> maps);

    public void saveUser(String url, FinderCallBack finderCallBack, Map<String, String> maps);

    /**
     * Route detail, route direction and weather take Object-valued maps again.
     */
    public void getRouteDetail(String url, FinderCallBack finderCallBack, Map<String, Object> maps);
    public void getRouteDirection(String url, FinderCallBack finderCallBack, Map<String, Object> maps);
    public void getWeather(String url, FinderCallBack finderCallBack, Map<String, Object> maps);
    public void getScenicSpot(String url, FinderCallBack finderCallBack, Map<String, String> maps);
    public void getPanelNews(String url, FinderCallBack finderCallBack);
    public void getTourLine(String url, FinderCallBack finderCallBack, Map<String, String> maps);
    public void getTourLineDetail(String url, FinderCallBack finderCallBack, Map<String, String> maps);
    public void getLineInfo(String url, FinderCallBack finderCallBack);
    public void findStation(String url, FinderCallBack finderCallBack, Map<String, String> maps);
    /**
     * getFavorite takes a String map while addFavorite takes an Object map, so one map instance
     * cannot be passed to both.
     */
    public void getFavorite(String url, FinderCallBack finderCallBack, Map<String, String> maps);
    public void addFavorite(String url, FinderCallBack finderCallBack, Map<String, Object> maps);
    public void getBusRealTime(String url, FinderCallBack finderCallBack, Map<String, Object> maps);
    public void findStationRouteByName(String url, FinderCallBack finderCallBack, Map<String,Object> maps);
    public void statAppAccess(String url, FinderCallBack finderCallBack, Map<String, Object> maps);
    public void statMenuClick(String url, FinderCallBack finderCallBack, Map<String, Object> maps);
    public void getLunDu(String url, FinderCallBack finderCallBack, Map<String, Object> maps);
    public void getLineTime(String url, FinderCallBack finderCallBack, Map<String, Object> maps);
    /**
     * getTopNews and satisfaction take no map, while setAnswer and isAnswer take String-valued
     * maps.
     */
    public void getTopNews(String url, FinderCallBack  finderCallBack);
    public void setAnswer(String url, FinderCallBack  finderCallBack, Map<String, String> maps);
    public void satisfaction(String url, FinderCallBack  finderCallBack);
    public void isAnswer(String url, FinderCallBack  finderCallBack, Map<String, String> maps);
}
