-- The old EasyFile's database of employer 7200000010, 7200000010.db (7200000010.dbz in the zip,
-- encrypted): its SIC/SEZ codes, employees and their certificates for period 202402 with source
-- codes and a directive. No ETI rows; SEZCODES is made by the import.
PRAGMA page_size = 512;
CREATE TABLE COMPANY2010 (PAYERefNumber TEXT, SIC7Code TEXT, SEZCode TEXT);
INSERT INTO COMPANY2010 VALUES ('7200000010', '47190', '');
CREATE TABLE Employee2010 (EmployeeID INTEGER, Nature TEXT DEFAULT '', SurnameOrTradingName TEXT DEFAULT '',
    FirstNames TEXT DEFAULT '', Initials TEXT DEFAULT '', IdentiyNumber TEXT, PassportNumer TEXT, CountryOfIssue TEXT,
    AlternateIDType TEXT, AlternateIDNumber TEXT, DateOfBirth TEXT, TaxReferenceNumber TEXT,
    EmailAddress TEXT DEFAULT '', HomeTelelphoneNo TEXT DEFAULT '', BusinessTelephoneNo TEXT DEFAULT '',
    FaxNumber TEXT DEFAULT '', CellNumber TEXT DEFAULT '', EmployerAddressUnitNo TEXT, EmployerAddressComplex TEXT,
    EmployerAddressStreetNo TEXT, EmployerAddressStreetName TEXT, EmployerAddressSuburb TEXT, EmployerAddressCity TEXT,
    EmployerAddressPostalCode TEXT, EmployerAddressCountryCode TEXT, EmployeeNumber TEXT,
    ResidentialAddressUnitNo TEXT, ResidentialAddressComplex TEXT, ResidentialAddressStreetNo TEXT,
    ResidentialAddressStreetName TEXT, ResidentialAddressSuburb TEXT, ResidentialAddressCity TEXT,
    ResidentialAddressPostalCode TEXT, ResidentialAddressCountryCode TEXT, physPostalStreetAddressCareOf TEXT,
    physPostalStreetAddressCareOfIntermediary TEXT, PostalAddressType TEXT, physPOBoxOrPrivateBagInd TEXT,
    physPostalOtherPOSpecial TEXT, physPostalNumber TEXT, physPostalAgencyOrSubUnit TEXT, physPostalPostOffice TEXT,
    physPostalPostCode TEXT, PhysPostalCountryCode TEXT, physPostalStreetAddressUnitNo TEXT,
    physPostalStreetAddressComplex TEXT, physPostalStreetAddressStreetNo TEXT, physPostalStreetAddressStreetName TEXT,
    physPostalStreetAddressSuburb TEXT, physPostalStreetAddressCity TEXT, physPostalStreetAddressPostalCode TEXT,
    physPostalStreetAddressCountryCode TEXT, PostalAddressLine1 TEXT, PostalAddressLine2 TEXT, PostalAddressLine3 TEXT,
    PostalAddressLine4 TEXT, PostalAddressCode TEXT, PostalAddressCountryCode TEXT, BankAccountType TEXT DEFAULT '',
    BankAccountNo TEXT DEFAULT '', BankBranchNo TEXT DEFAULT '', BankName TEXT DEFAULT '', BankBranchName TEXT DEFAULT '',
    AccountHolderName TEXT DEFAULT '', EmployeeAccountHolderRelationship TEXT DEFAULT '');
INSERT INTO Employee2010 (EmployeeID, Nature, SurnameOrTradingName, FirstNames, Initials, IdentiyNumber, DateOfBirth,
    TaxReferenceNumber, EmployeeNumber, ResidentialAddressStreetName, ResidentialAddressCity, ResidentialAddressPostalCode,
    ResidentialAddressCountryCode, PostalAddressType, PostalAddressLine1, PostalAddressCode, PostalAddressCountryCode)
    VALUES (1, 'A', 'NDLOVU', 'SIPHO', 'S', '8501015800084', '19850101', '0123456789', 'H1', 'FIRST STREET',
    'SOWETO', '1804', 'ZA', '1', 'PO BOX 1', '1804', 'ZA'),
    (2, 'A', 'PILLAY', 'ANITA', 'A', '9002020800085', '19900202', '0234567891', 'H2', 'SECOND STREET',
    'DURBAN', '4001', 'ZA', '1', 'PO BOX 2', '4001', 'ZA');
CREATE TABLE UnstructuredAddresses (UA_EmployeeID INTEGER, UA_Line1 TEXT, UA_Line2 TEXT, UA_Line3 TEXT,
    UA_Line4 TEXT, UA_PostalCode TEXT, UA_CountryCode TEXT);
CREATE TABLE Certificate2010 (CertificateNumber TEXT, Status TEXT, CertificateType TEXT, AssessmentYear TEXT,
    SICIND TEXT DEFAULT '', SIC7Code TEXT, SEZCode TEXT, DateEmployedFrom TEXT, DateEmployedTo TEXT,
    EmploymentDate TEXT, VoluntaryOverDeduction TEXT, PayPeriodInAssessmentYear TEXT, PayPeriodsWorked TEXT,
    FixedTaxRate TEXT, DirectiveNumber1 TEXT DEFAULT '', DirectiveNumber2 TEXT DEFAULT '',
    DirectiveNumber3 TEXT DEFAULT '', DateCreated TEXT, DateSubmitted TEXT, ReconPeriod TEXT, EmployeeID INTEGER);
INSERT INTO Certificate2010 (CertificateNumber, Status, CertificateType, AssessmentYear, SIC7Code, DateEmployedFrom,
    DateEmployedTo, PayPeriodInAssessmentYear, PayPeriodsWorked, FixedTaxRate, DirectiveNumber1, DateCreated,
    DateSubmitted, ReconPeriod, EmployeeID)
    VALUES ('H7200000010001', 'SUBMITTED', 'IRP5', '2024', '47190', '20230301', '20240229', '12', '12', 'N',
    'DIR0001', '20240310', '20240315', '202402', 1),
    ('H7200000010002', 'CREATED', 'IRP5', '2024', '47190', '20230601', '20240229', '12', '9', 'N', '', '20240311',
    '', '202402', 2),
    ('H7200000010003', 'INCOMPLETE', 'IRP5', '2024', '47190', '20230301', '20240229', '12', '12', 'N', '',
    '20240312', '', '202402', 2);
CREATE TABLE EmployeeCodeValue (CertificateNumber TEXT, Code TEXT, Value TEXT);
INSERT INTO EmployeeCodeValue VALUES ('H7200000010001', '3601', '240000.00'), ('H7200000010001', '4102', '36000.00'),
    ('H7200000010002', '3601', '180000.00'), ('H7200000010002', '4102', '21000.00');
CREATE TABLE DirectiveNumber (CertificateNumber TEXT, DirectiveType TEXT, DirectiveNumber TEXT, IssueDate TEXT,
    IncomeSourceCode TEXT, Amount TEXT);
INSERT INTO DirectiveNumber VALUES ('H7200000010001', 'A', 'DIR0001', '20240105', '3915', '5000.00');
CREATE TABLE TaxLiabilityEmployeeETI (ID INTEGER, CERTIFICATENUMBER TEXT, PERIOD TEXT);
