-- part user: tables of the file repository ("CRS Repository Datastore") that
-- com.cisco.file.impl.DbManager reads and writes, one folder table and one
-- file table per file class (see DbConnSupptRqmtImpl). Folder and parent ids
-- are MD5 digests of the upper-cased path, in hex. Names stay unquoted, as in
-- the code's SQL, so PostgreSQL folds them to lower case.

CREATE TABLE IF NOT EXISTS PromptsFolderTbl (folderId VARCHAR(64) PRIMARY KEY, folderName VARCHAR(255) NOT NULL, parentFolderId VARCHAR(64) NOT NULL, lastModifyStamp TIMESTAMP, lastModifyUser VARCHAR(255));
CREATE TABLE IF NOT EXISTS PromptsFileTbl (fileName VARCHAR(255) NOT NULL, parentFolderId VARCHAR(64) NOT NULL, payLoad BYTEA, lastModifyStamp TIMESTAMP, lastModifyUser VARCHAR(255), length INTEGER, PRIMARY KEY (fileName, parentFolderId));

CREATE TABLE IF NOT EXISTS GrammarsFolderTbl (folderId VARCHAR(64) PRIMARY KEY, folderName VARCHAR(255) NOT NULL, parentFolderId VARCHAR(64) NOT NULL, lastModifyStamp TIMESTAMP, lastModifyUser VARCHAR(255));
CREATE TABLE IF NOT EXISTS GrammarsFileTbl (fileName VARCHAR(255) NOT NULL, parentFolderId VARCHAR(64) NOT NULL, payLoad BYTEA, lastModifyStamp TIMESTAMP, lastModifyUser VARCHAR(255), length INTEGER, PRIMARY KEY (fileName, parentFolderId));

CREATE TABLE IF NOT EXISTS DocumentsFolderTbl (folderId VARCHAR(64) PRIMARY KEY, folderName VARCHAR(255) NOT NULL, parentFolderId VARCHAR(64) NOT NULL, lastModifyStamp TIMESTAMP, lastModifyUser VARCHAR(255));
CREATE TABLE IF NOT EXISTS DocumentsFileTbl (fileName VARCHAR(255) NOT NULL, parentFolderId VARCHAR(64) NOT NULL, payLoad BYTEA, lastModifyStamp TIMESTAMP, lastModifyUser VARCHAR(255), length INTEGER, PRIMARY KEY (fileName, parentFolderId));

CREATE TABLE IF NOT EXISTS SysGrammarsFolderTbl (folderId VARCHAR(64) PRIMARY KEY, folderName VARCHAR(255) NOT NULL, parentFolderId VARCHAR(64) NOT NULL, lastModifyStamp TIMESTAMP, lastModifyUser VARCHAR(255));
CREATE TABLE IF NOT EXISTS SysGrammarsFileTbl (fileName VARCHAR(255) NOT NULL, parentFolderId VARCHAR(64) NOT NULL, payLoad BYTEA, lastModifyStamp TIMESTAMP, lastModifyUser VARCHAR(255), length INTEGER, PRIMARY KEY (fileName, parentFolderId));

CREATE TABLE IF NOT EXISTS ScriptsFolderTbl (folderId VARCHAR(64) PRIMARY KEY, folderName VARCHAR(255) NOT NULL, parentFolderId VARCHAR(64) NOT NULL, lastModifyStamp TIMESTAMP, lastModifyUser VARCHAR(255));
CREATE TABLE IF NOT EXISTS ScriptsFileTbl (fileName VARCHAR(255) NOT NULL, parentFolderId VARCHAR(64) NOT NULL, payLoad BYTEA, lastModifyStamp TIMESTAMP, lastModifyUser VARCHAR(255), length INTEGER, PRIMARY KEY (fileName, parentFolderId));

-- "{ call getDbSize() }": one row of name, total, used and free space in bytes.
CREATE OR REPLACE FUNCTION getDbSize()
RETURNS TABLE (dbName TEXT, totalSpace FLOAT8, usedSpace FLOAT8, freeSpace FLOAT8) AS $$
  SELECT current_database()::TEXT,
         (pg_database_size(current_database()) + 1073741824)::FLOAT8,
         pg_database_size(current_database())::FLOAT8,
         1073741824::FLOAT8;
$$ LANGUAGE SQL;
