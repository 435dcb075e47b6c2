-- The old EasyFile's main database, EasyFile.db (EasyFile.dbz in the zip, encrypted): the local
-- logins, whose passwords are stored in SecurityHandler's character substitution
-- ('Iknfrhkp+2921' reads Historic@2024), and the employers' master data.
PRAGMA page_size = 512;
CREATE TABLE LOCALLOGIN (UserName TEXT, Password TEXT, PasswordHint TEXT);
INSERT INTO LOCALLOGIN VALUES ('historic', 'Iknfrhkp+2921', 'the old one');
CREATE TABLE MasterCompanyTable (EmployerName TEXT, PAYERefNumber TEXT, SDLRefNumber TEXT, UIFRefNumber TEXT,
    ConFirstName TEXT, ConSurname TEXT, ConBusinessPosistion TEXT, BusTelNumber TEXT, BusFaxNumber TEXT,
    BusCellNumber TEXT, EmailAddress TEXT, PayrollSoftwareProvider TEXT, PayrollSoftwarePackage TEXT,
    TradeClassification TEXT, DiplomaticIndemnity TEXT, PhysAddressUnitNo TEXT, PhysAddressComplex TEXT,
    PhysAddressStreetNo TEXT, PhysAddressStreetName TEXT, PhysAddressSuburb TEXT, PhysAddressCity TEXT,
    PhysAddressPostalCode TEXT, PhysAddressCountryCode TEXT);
INSERT INTO MasterCompanyTable VALUES ('HISTORIC TRADERS', '7200000010', 'L200000010', 'U200000010', 'THANDI',
    'MOKOENA', 'BOOKKEEPER', '0115550100', '', '0825550100', 'payroll@historic.example', 'OWN', 'OWN', '', 'N',
    '', '', '12', 'MAIN ROAD', 'NEWTOWN', 'JOHANNESBURG', '2001', 'ZA');
