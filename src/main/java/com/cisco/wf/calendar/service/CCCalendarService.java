package com.cisco.wf.calendar.service;

import com.cisco.wf.calendar.beans.CCCalendarBean;
import com.google.common.base.Optional;

public class CCCalendarService {

    public Optional<CCCalendarBean> getCalendarFromDB(int arg0) {
        return null;
    }
}
