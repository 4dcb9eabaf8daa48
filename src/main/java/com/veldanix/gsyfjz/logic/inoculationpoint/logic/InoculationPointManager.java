/*
 * Parses replies for the vaccination station requests. handleData reads the action code the
 * request was sent with and runs the matching InoculationPointParser method on the raw reply text.
 * The parser fills a new InfoResult, which handleData returns. InoculationPointLogic.onResult then
 * receives that object and casts it back to InfoResult.
 */
package com.veldanix.gsyfjz.logic.inoculationpoint.logic;

import com.veldanix.gsyfjz.framework.asyncquery.HttpManager;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.inoculationpoint.parser.InoculationPointParser;

import java.util.List;

import org.apache.http.NameValuePair;

/****************************************
 * 功能说明: 接种点manager
 ****************************************/
public class InoculationPointManager extends HttpManager {

    @Override
    public Object handleData(String data) {
        Object result = null;
        switch (getAction()) {
            case 1018:
                // Action 1018 goes to the station day list parser, matching the day-list request
                // in InoculationPointLogic.
                InfoResult getStationAreaListInfoResult = new InfoResult();
                new InoculationPointParser().doParserGetStationDayListJson(getStationAreaListInfoResult, data);
                result = getStationAreaListInfoResult;
                break;
            case 1019:
                InfoResult getStationAreaListInfoResult1 = new InfoResult();
                new InoculationPointParser().doParserGetStationAreaListJson(getStationAreaListInfoResult1, data);
                result = getStationAreaListInfoResult1;
                break;
            case 1020:
                InfoResult getStationListInfoResult = new InfoResult();
                new InoculationPointParser().doParserGetStationListJson(getStationListInfoResult, data);
                result = getStationListInfoResult;
                break;
            case 1021:
                InfoResult getStationMapListInfoResult = new InfoResult();
                new InoculationPointParser().doParserGetStationMapListJson(getStationMapListInfoResult, data);
                result = getStationMapListInfoResult;
                break;
            case 1022:
                InfoResult getStationDetailsInfoResult = new InfoResult();
                new InoculationPointParser().doParserGetStationDetailsJson(getStationDetailsInfoResult, data);
                result = getStationDetailsInfoResult;
                break;
            case 1023:
                InfoResult getStationNumberDescInfoInfoResult = new InfoResult();
                new InoculationPointParser().doParserGetStationNumberDescInfoJson(getStationNumberDescInfoInfoResult, data);
                result = getStationNumberDescInfoInfoResult;
                break;
        }
        // Null for any action outside 1018 to 1023; InoculationPointLogic has no case for such
        // actions either.
        return result;
    }

    @Override
    public String getBody() {
        // No request body is supplied; every parameter travels in the URL that
        // InoculationPointLogic builds.
        return null;
    }

    @Override
    public List<NameValuePair> getRequestProperties() {
        // Returns null, so these requests carry no extra request properties.
        return null;
    }

}
