-- Tables that the upgrade services' SQL reads and writes; run before the upgrade services.
CREATE TABLE IF NOT EXISTS t_emr_propertydefined (
    fid BIGINT NOT NULL PRIMARY KEY,
    fbizmodelid BIGINT DEFAULT 0 NOT NULL,
    fdimensionid BIGINT DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS t_emr_prop_viewgp (
    fpkid BIGINT NOT NULL PRIMARY KEY,
    fid BIGINT DEFAULT 0 NOT NULL,
    fbasedataid BIGINT DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS t_emr_struct_view (
    fid BIGINT NOT NULL PRIMARY KEY,
    fisgroup CHAR(1) DEFAULT '0' NOT NULL,
    fdimensionid BIGINT DEFAULT 0 NOT NULL,
    fbizmodelid BIGINT DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS t_emr_rptscheme (
    fid BIGINT NOT NULL PRIMARY KEY,
    fmodelid BIGINT DEFAULT 0 NOT NULL,
    frschemecatalogid BIGINT
);

CREATE TABLE IF NOT EXISTS t_emr_reportschemecatalog (
    fid BIGINT NOT NULL PRIMARY KEY,
    fnumber VARCHAR(50),
    fname VARCHAR(255),
    fsequence INT DEFAULT 0,
    fmasterid BIGINT DEFAULT 0,
    flevel INT DEFAULT 0,
    flongnumber VARCHAR(255),
    fisleaf CHAR(1) DEFAULT '0',
    fparentid BIGINT DEFAULT 0 NOT NULL,
    fcreatorid BIGINT DEFAULT 0,
    fcreatetime TIMESTAMP,
    fmodifierid BIGINT DEFAULT 0,
    fmodifytime TIMESTAMP,
    fenable CHAR(1) DEFAULT '1',
    fstatus CHAR(1) DEFAULT 'A',
    fcatalogtype CHAR(1) DEFAULT '0',
    fmodelid BIGINT DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS t_emr_reportschemecatalog_l (
    fpkid BIGINT NOT NULL PRIMARY KEY,
    fid BIGINT DEFAULT 0 NOT NULL,
    flocaleid VARCHAR(20),
    fname VARCHAR(255)
);
