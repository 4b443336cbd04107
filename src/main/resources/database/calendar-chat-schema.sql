-- part prompt: the contact-centre calendars and chat widgets that CCCalendarService and ChatHome
-- read by id for the caches of com.cisco.cache. Safe to run again.

CREATE TABLE IF NOT EXISTS CCCalendar (
    calendarID INTEGER PRIMARY KEY,
    name       VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS ChatWidget (
    widgetID INTEGER PRIMARY KEY,
    name     VARCHAR(255)
);
