-- Schema of the repository database (PostgreSQL), as the database manager's data access objects
-- and the config manager's database accessor read and write it. Safe to run again.

CREATE TABLE IF NOT EXISTS ConfigSchema (
    configClassID   SERIAL PRIMARY KEY,
    className       VARCHAR(255) NOT NULL,
    version         INTEGER NOT NULL,
    privateDataType INTEGER NOT NULL,
    UNIQUE (className, version)
);

CREATE TABLE IF NOT EXISTS ConfigSchemaColumn (
    configClassID INTEGER NOT NULL REFERENCES ConfigSchema (configClassID) ON DELETE CASCADE,
    columnIndex   INTEGER NOT NULL,
    columnName    VARCHAR(255) NOT NULL,
    columnType    VARCHAR(255) NOT NULL,
    keySequence   INTEGER NOT NULL,
    PRIMARY KEY (configClassID, columnIndex)
);

CREATE TABLE IF NOT EXISTS SystemConfig (
    recordID       SERIAL PRIMARY KEY,
    className      VARCHAR(255) NOT NULL,
    implClassName  VARCHAR(255) NOT NULL,
    version        INTEGER NOT NULL,
    description    VARCHAR(255),
    privateData    BYTEA,
    createDateTime TIMESTAMP NOT NULL,
    active         BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE IF NOT EXISTS SystemConfigColumn (
    recordID      INTEGER NOT NULL REFERENCES SystemConfig (recordID) ON DELETE CASCADE,
    columnIndex   INTEGER NOT NULL,
    columnContent VARCHAR(4000),
    PRIMARY KEY (recordID, columnIndex)
);

CREATE TABLE IF NOT EXISTS ConfigProperties (
    className     VARCHAR(255) NOT NULL,
    propertyName  VARCHAR(255) NOT NULL,
    propertyValue VARCHAR(4000),
    PRIMARY KEY (className, propertyName)
);

CREATE TABLE IF NOT EXISTS PurgeConfig (
    recordID      SERIAL PRIMARY KEY,
    scheduledTime VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS CrsUser (
    resourceID        SERIAL PRIMARY KEY,
    profileID         INTEGER NOT NULL DEFAULT 1,
    resourceLoginID   VARCHAR(50) NOT NULL,
    resourceFirstName VARCHAR(50),
    resourceLastName  VARCHAR(50),
    agentExtension    VARCHAR(50),
    capabilities      INTEGER NOT NULL DEFAULT 0,
    primaryExtension  VARCHAR(50),
    keyPadMapping     VARCHAR(50),
    privateData       BYTEA,
    createDateTime    TIMESTAMP NOT NULL DEFAULT now(),
    active            BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE IF NOT EXISTS SpokenName (
    recordID        SERIAL PRIMARY KEY,
    profileID       INTEGER NOT NULL DEFAULT 1,
    resourceLoginID VARCHAR(50) NOT NULL,
    payloadType     INTEGER NOT NULL,
    privateData     BYTEA,
    createDateTime  TIMESTAMP NOT NULL DEFAULT now(),
    active          BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE IF NOT EXISTS CrsApplication (
    recordID           SERIAL PRIMARY KEY,
    profileID          INTEGER NOT NULL DEFAULT 1,
    applicationName    VARCHAR(255) NOT NULL,
    applicationType    VARCHAR(255),
    applicationID      INTEGER NOT NULL,
    applicationEnabled BOOLEAN NOT NULL,
    numOfSessions      INTEGER NOT NULL,
    configClass        VARCHAR(255),
    version            INTEGER NOT NULL,
    configImplClass    VARCHAR(255),
    description        VARCHAR(4000),
    surveyName         VARCHAR(255),
    dispatchId         VARCHAR(255),
    privateData        BYTEA,
    createDateTime     TIMESTAMP NOT NULL DEFAULT now(),
    active             BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE IF NOT EXISTS CrsTrigger (
    recordID        SERIAL PRIMARY KEY,
    profileID       INTEGER NOT NULL DEFAULT 1,
    triggerName     VARCHAR(255) NOT NULL,
    triggerType     VARCHAR(255),
    applicationName VARCHAR(255),
    triggerEnabled  BOOLEAN NOT NULL,
    numOfSessions   INTEGER NOT NULL,
    idleTimeout     INTEGER NOT NULL,
    triggerLocale   VARCHAR(50),
    misc1           VARCHAR(255),
    misc2           VARCHAR(255),
    configClass     VARCHAR(255),
    version         INTEGER NOT NULL,
    configImplClass VARCHAR(255),
    description     VARCHAR(4000),
    privateData     BYTEA,
    createDateTime  TIMESTAMP NOT NULL DEFAULT now(),
    active          BOOLEAN NOT NULL DEFAULT TRUE
);

-- The agents and supervisors (resources), each a member of one team, and the teams with their
-- primary supervisor and their other supervisors, by login id.
CREATE TABLE IF NOT EXISTS Resource (
    resourceID      SERIAL PRIMARY KEY,
    profileID       INTEGER NOT NULL DEFAULT 1,
    resourceLoginID VARCHAR(50) NOT NULL,
    assignedTeamID  INTEGER,
    active          BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE IF NOT EXISTS Team (
    teamID              SERIAL PRIMARY KEY,
    profileID           INTEGER NOT NULL DEFAULT 1,
    teamName            VARCHAR(50) NOT NULL,
    primarySupervisorID VARCHAR(50),
    active              BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE IF NOT EXISTS TeamSupervisor (
    teamID          INTEGER NOT NULL REFERENCES Team (teamID) ON DELETE CASCADE,
    resourceLoginID VARCHAR(50) NOT NULL,
    PRIMARY KEY (teamID, resourceLoginID)
);

-- The users' conditions test capability bits with bitand(capabilities, n) = n.
CREATE OR REPLACE FUNCTION bitand(INTEGER, INTEGER) RETURNS INTEGER AS $$
  SELECT $1 & $2;
$$ LANGUAGE SQL IMMUTABLE;
