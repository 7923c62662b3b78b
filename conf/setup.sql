-- Prepares MariaDB, which stands in for the Oracle and MySQL servers: one database a machine of
-- EDataBase, and the user of conf/connection.properties. Run once as root: mysql < conf/setup.sql
CREATE DATABASE IF NOT EXISTS rac;
CREATE DATABASE IF NOT EXISTS siprodcd;
CREATE DATABASE IF NOT EXISTS siprodcd2;
CREATE DATABASE IF NOT EXISTS sides;
CREATE DATABASE IF NOT EXISTS sides_cd;
CREATE DATABASE IF NOT EXISTS sihst;
CREATE DATABASE IF NOT EXISTS siprodcd_scs;
CREATE DATABASE IF NOT EXISTS webgam;
CREATE USER IF NOT EXISTS 'backend'@'localhost' IDENTIFIED BY 'backend';
GRANT ALL PRIVILEGES ON rac.* TO 'backend'@'localhost';
GRANT ALL PRIVILEGES ON siprodcd.* TO 'backend'@'localhost';
GRANT ALL PRIVILEGES ON siprodcd2.* TO 'backend'@'localhost';
GRANT ALL PRIVILEGES ON sides.* TO 'backend'@'localhost';
GRANT ALL PRIVILEGES ON sides_cd.* TO 'backend'@'localhost';
GRANT ALL PRIVILEGES ON sihst.* TO 'backend'@'localhost';
GRANT ALL PRIVILEGES ON siprodcd_scs.* TO 'backend'@'localhost';
GRANT ALL PRIVILEGES ON webgam.* TO 'backend'@'localhost';
