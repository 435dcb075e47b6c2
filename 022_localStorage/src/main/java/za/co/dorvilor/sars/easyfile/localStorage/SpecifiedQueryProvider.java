/*
 * Runs targeted queries, bulk deletes, status changes and data imports against local databases
 * chosen per employer reference and period. Most methods check their keys with
 * StringUtil.isValidDB and return a neutral value when the check fails. They then get a factory
 * from EntityManagerFactorySingleton (keyed by a persistence unit, a payeRef and a period), run
 * one JPQL or native statement and close the EntityManager in a finally block. Bulk deletes and
 * status updates split their input into batches of 1000, run each batch as an async task and wait
 * on the futures every 500 tasks. The extract methods open an outside Derby database by URL, copy
 * its rows out and disconnect it again.
 */
package za.co.dorvilor.sars.easyfile.localStorage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88List;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeAppointment;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeITA88Recons;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.TransactionManagerInt;
import za.co.dorvilor.sars.easyfile.localStorage.util.EntityManagerFactorySingleton;
import za.co.dorvilor.sars.easyfile.localStorage.util.StringUtil;
import za.co.dorvilor.sars.easyfile.localentities.LocalUser;
import za.co.dorvilor.sars.easyfile.localentities.PeriodWithEmployeesCatalogue;
import za.co.dorvilor.sars.easyfile.localentities.enums.PunitNameEnum;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.CertificateDetails;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.NotificationCentreCorrespondence;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;
import za.co.dorvilor.sars.easyfile.util.ExtractData;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;
import za.co.dorvilor.sars.easyfile.utils.UtilService;

@SuppressWarnings("unchecked")
public class SpecifiedQueryProvider implements SpecifiedQueryInt{
    
    /**
     * Many methods replace this with a new LocalStorageImpl before use, so it is state shared
     * across calls on one instance. The async tasks below read the field when they run, not when
     * they are created, so they use whatever object it holds at that moment.
     */
    private LocalStorageImpl localStorage;
    private final Logger logger = Logger.getLogger(SpecifiedQueryProvider.class.getName()); 
    /**
     * Persistence unit name passed to connectToDB by getEmployerFromExtract.
     */
    private static final String PAYEREF_DB = "PAYEREF_DB";
    /**
     * Persistence unit name passed to connectToDB by getEmployeesFromExtract.
     */
    private static final String PeriodDB = "PeriodDB";
    /**
     * Names the AA88 persistence unit for the factory lookup. Appended to payeRef as
     * "<payeRef>_AA88DB", it is also the string that the AA88 queries check with isValidDB.
     */
    private static final String AA88DB = "AA88DB";
    
    @Override
    public PayrollImportStatus getLatestPayrollImportStatus(String payeRef) {
       
        // The key check runs before any factory is requested, so a rejected payeRef never opens a
        // database.
        if(!StringUtil.isValidDB(payeRef))return null;

        // The newest row of payeRef comes back; null when payeRef has none.
        String jquery = "select pis from PayrollImportStatus pis where pis.id = (select MAX(p.id) from PayrollImportStatus p where p.payeRef = pis.payeRef)"
            + " and pis.payeRef = '"+payeRef+"'";

        // The generic type is set here only for this call; query returns a raw list that is cast
        // below.
        localStorage = new LocalStorageImpl<PayrollImportStatus>();
        // The factory is keyed by payeRef with an empty period string, which selects the database
        // for the employer rather than one for a period.
        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(PayrollImportStatus.class), payeRef, "").createEntityManager();

        // A null parameter map is passed because the payeRef is already part of the query text.
        List<PayrollImportStatus> pList = (List<PayrollImportStatus>) localStorage.query(em, jquery, null);

        // A null list and an empty list both mean the employer has no import status rows.
        if(pList == null || pList.size() == 0) return null;        

        // The correlated MAX(id) subquery normally leaves one row, and taking the last element
        // still returns a single row if several come back.
        return pList.get(pList.size()-1);
    }
    
    @Override
    public void initializeDefaultData(InputStream file) {
        // Seeding runs only when no LocalUser rows exist, so calling this again on a populated
        // database changes nothing.
        localStorage = new LocalStorageImpl<LocalUser>();
        if(!localStorage.read(null, null, LocalUser.class, new HashMap<>()).isEmpty()) return ;
       
        StringBuilder builder = new StringBuilder();
        
        // InputStreamReader without a charset decodes with the platform default, so the script
        // must be in that encoding.
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(file))) {
          String line = null;
          while ((line = reader.readLine()) != null)builder.append(line); 
          EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(LocalUser.class), null, null).createEntityManager();

          // The script is split on every ';', including any ';' inside a quoted literal, and each
          // piece runs as one native statement.
          localStorage.executeNativeQueries(em, builder.toString().split(";"));
          
      } catch (IOException ex) {
            // The read error is only printed. The caller gets no exception, and no statements run
            // when the error happens before executeNativeQueries.
            ex.printStackTrace();
      }
        
    }

    /**
     * Builds a fresh transaction manager for the database of the given type, employer and period.
     * The bulk delete calls this once for each certificate number.
     */
    private TransactionManagerInt createManager(String payeRef, String period, Class type){
        return TransactionManager.createManager(payeRef, period, type);
    }

    
    @Override
    public Map<String, Long> findEmployeeDetails(String payeRef, String period) {
        try{
            // Either key failing validation returns null rather than an empty map.
            if(!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period)) return null;
            
            EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(Employee.class), payeRef, period).createEntityManager();
        
            TypedQuery<Employee> query = em.createQuery("from Employee as emp", Employee.class);

            List<Employee> employees;
            try {
                // The whole result is loaded before the EntityManager closes, and the loop below
                // works on the detached list.
                employees = query.getResultList();
            } finally {
                em.close();
            }

            Map<String, Long> entries = new HashMap<>();

            for (Employee employee: employees){
                // The unique id is recomputed before it is read, so the key reflects the current
                // field values rather than a stored one.
                employee.updateUniqueId();
                // When two employees produce the same unique id, the one listed later overwrites
                // the earlier entry.
                entries.put(employee.getUniqueId(), employee.getId());
            }

            return entries;
        }catch (Exception exa) {
            // Any failure, including one from the query itself, reaches the caller wrapped in a
            // RuntimeException.
            throw new RuntimeException(exa);
        }

    }
    
    @Override
    public Map<String, CertificateDetails> findCertificateDetails(String payeRef, String period) {
        
        if(!(StringUtil.isValidDB(payeRef) && StringUtil.isValidDB(period))) return null;
        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(Certificate.class), payeRef, period).createEntityManager();
        List<Object[]> resultList;
        try {
            // Column positions matter: index 0 is the certificate number, 1 the employee id, 2 the
            // certificate id and 3 the status code, and the loop below reads them by these
            // indexes.
            resultList = em.createNativeQuery("select c.certificateNumber3010, c.employee_id, c.id, c.STATUS from Certificate c")
                    .getResultList();
        } finally {
            em.close();
        }

        Map<String, CertificateDetails> entries = new HashMap<>();

        for (Object[] objects : resultList) {
            CertificateStatusEnum status = null;
            if (objects[3] != null) {
                // The status column must come back as an Integer for this cast. A null column
                // leaves the status null instead of mapping it.
                status = CertificateStatusEnum.get((int)objects[3]);
            }
            
            // Both id columns are read as BigInteger, which is how the driver returns these BIGINT
            // values. A repeated certificate number keeps only its last row.
            entries.put((String)objects[0], new CertificateDetails((String)objects[0], ((BigInteger)objects[1]).longValue(), ((BigInteger)objects[2]).longValue(), status));
        }
        
        return entries;
        
    }

    @Override
    public boolean deleteCertificatesByCertNumbers(String payeRef, String period, List<String> certificateNumbers) {
        // Convenience overload that builds its own manager. That manager is then closed by the
        // main overload.
        return deleteCertificatesByCertNumbers(payeRef, period, certificateNumbers, createManager(payeRef, period, Certificate.class));
    }

    @Override
    public boolean deleteCertificatesByCertNumbers(String payeRef, String period, List<String> certificateNumbers, TransactionManagerInt manager) {

        // Invalid keys are only logged and reported as false; the manager passed in is not closed
        // on this path.
        if(!(StringUtil.isValidDB(payeRef) && StringUtil.isValidDB(period))){

            logger.info(String.format("Invalid Ref number or period: payeRef=%s, period=%s", payeRef, period));

            return false;
        }

        boolean deleted = true;
        // The caller's EntityManager is not used for the deletes; each certificate gets its own
        // manager below. This one is only closed in the finally block.
        EntityManager em = manager.getEntityManager();
        this.localStorage = new LocalStorageImpl<Certificate>();
        // An atomic counter, because the increments happen on pool threads while the final read is
        // on the calling thread.
        AtomicInteger count = new AtomicInteger();

        // A null or empty list returns true before the try block, so the caller's manager and
        // EntityManager stay open in this case.
        if(certificateNumbers == null || certificateNumbers.isEmpty()) return deleted;

        try {
            logger.info("Deleting certificate(s)...");
            long start = System.currentTimeMillis();
            // Batch size 1000, so for example 2500 numbers give batches of 1000, 1000 and 500. The
            // returned list must be mutable because batches are taken off it with remove(0).
            List<List<String>> batchCertificateNumbers = UtilService.splitArrayIntoBatches(certificateNumbers, 1000);

            List<CompletableFuture<Boolean>> stuffToComplete = new ArrayList<>();
            // A do-while loop, which relies on the split giving at least one batch for a non-empty
            // input.
            do {

                // Each task gets its own copy of the batch, which it drains with remove(0).
                CopyOnWriteArrayList<String> certificateNumberList = new CopyOnWriteArrayList<>(batchCertificateNumbers.remove(0));

                // A new pool is created for every batch but runs one task. The numbers in a batch
                // are handled one after another, and only separate batches run side by side.
                ExecutorService pool = Executors.newFixedThreadPool(10);
                CompletableFuture<Boolean>future = CompletableFuture.supplyAsync(() -> {
                    try {

                        while (!certificateNumberList.isEmpty()){

                            // Each certificate number gets a fresh manager, so each delete runs in
                            // its own transaction context rather than one per batch.
                            TransactionManagerInt txManager = createManager(payeRef, period, Certificate.class);
                            EntityManager entityManager = txManager.getEntityManager();

                            String certNum = certificateNumberList.remove(0);

                            String hql = "from Certificate where certificateNumber3010 = :certificateNumber " +
                                    "and status in (:statuses)"; // Use IN for multiple certificate statuses

                            TypedQuery<Certificate> query = entityManager.createQuery(hql, Certificate.class);
                            query.setParameter("certificateNumber", certNum);
                            // Only certificates in the CREATED or CREATED_AMENDED state are
                            // removed; a certificate with the same number in any other state
                            // stays.
                            query.setParameter("statuses", List.of(CertificateStatusEnum.CREATED, CertificateStatusEnum.CREATED_AMENDED));

                            List<Certificate> certificates = query.getResultList();

                            // A number with no matching certificate is skipped and does not change
                            // the count.
                            if(certificates == null || certificates.isEmpty()) continue;

                            for (Certificate certificate: certificates){
                                // Goes through the shared localStorage field with this number's
                                // own manager, and counts one for each deleted row.
                                this.localStorage.delete(payeRef, period, certificate, txManager);
                                count.getAndIncrement();
                            }

                        }
                    }catch (IllegalStateException ex) {

                        // Rethrowing completes the future exceptionally, so the join below throws
                        // and the outer catch makes the method return false.
                        logger.log(Level.SEVERE, ex.getMessage(), ex);
                        throw ex;

                    }catch (NoResultException ne){
                        // NoResultException is caught outside the while loop, so it only logs and
                        // ends this task. The rest of the batch is not processed and the task
                        // still reports true.
                        logger.info(ne.getMessage());
                    }

                    return true;
                }, pool);
                // shutdown only stops new submissions; the task already submitted keeps running,
                // and the pool's thread ends after it.
                pool.shutdown();

                stuffToComplete.add(future);

                // At most 500 batches, so up to 500,000 numbers, are in flight before the loop
                // waits for all of them to finish.
                if(stuffToComplete.size()>= 500){
                    CompletableFuture.allOf(stuffToComplete.toArray(new CompletableFuture[stuffToComplete.size()])).join();
                    stuffToComplete.clear();
                }

            }while (!batchCertificateNumbers.isEmpty());

            // Waits for the last group, which holds fewer than 500 futures.
            if(!stuffToComplete.isEmpty()){
                CompletableFuture.allOf(stuffToComplete.toArray(new CompletableFuture[stuffToComplete.size()])).join();
            }

            long end = (System.currentTimeMillis()-start);
            logger.info(String.format("Deleted %s certificate(s) from a total of %s certificate(s) in %s min, %s secs",
                    count.get(),
                    certificateNumbers.size(),
                    TimeUnit.MILLISECONDS.toMinutes(end),
                    TimeUnit.MILLISECONDS.toSeconds(end) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(end))));

        } catch (Exception e) {
            // Any failure, including a CompletionException from join, is logged and turned into
            // false. Deletes that finished before the failure are not undone here.
            logger.log(Level.SEVERE, e.getMessage(), e);
            return false;
        }
        finally{
            // The caller's manager is closed whenever this path is reached, so it cannot be reused
            // after the call.
            if(manager.isActive()) manager.close();
            if(em.isOpen()) em.close();
        }

        // Returns true when no task failed, even if fewer certificates were deleted than numbers
        // were given.
        return true;
    }

    @Override
    public void updateNotificationCentreCorrespondence(String payeRef, String period, boolean readStatus, long letterId) {
        
        // Invalid keys make this a silent no-op.
        if(!(StringUtil.isValidDB(payeRef) && StringUtil.isValidDB(period))) return;
        
        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(NotificationCentreCorrespondence.class), payeRef, period);
        EntityManager em = emf.createEntityManager();
        // Every row with the letter id gets the given read flag, and its sarsStatus is set to the
        // fixed value 'READ' whatever the flag is.
        String jquery = "UPDATE NotificationCentreCorrespondence set readStatus = ?1, sarsStatus = 'READ' where letterId = ?2";
        
        EntityTransaction tx = em.getTransaction();
        
        try {
          tx.begin();
          Query query = em.createQuery(jquery) ;
          query.setParameter(1, readStatus);
          query.setParameter(2, letterId);
          query.executeUpdate();
          tx.commit();
        } catch (Exception e) {
          // Rolls back only if the transaction is still open, then rethrows the original exception
          // to the caller.
          if (tx.isActive()) tx.rollback();
          throw e;
        } finally {
          em.close();
        }
    }
    
    @Override
    public void deleteNotificationCentreCorrespondence(String payeRef, String period) {
  
        // payeRef and period are not used here; the factory is requested with null keys.
        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(NotificationCentreCorrespondence.class), null, null);
        EntityManager em = emf.createEntityManager();
        // The bulk delete has no where clause, so every correspondence row in that database is
        // removed in one transaction.
        String jquery = "DELETE FROM NotificationCentreCorrespondence";
        EntityTransaction tx = em.getTransaction();
        
        try {
            tx.begin();
            Query query = em.createQuery(jquery);
            query.executeUpdate();
            tx.commit();
        } catch (Exception e) {
            if (tx.isActive()) tx.rollback();
            throw e;
        } finally {
            em.close();
        }
    }

    @Override
    public void clearLocalAA88DB(String payeRef) {
        // The payeRef is not validated here; it goes straight to the factory lookup with a null
        // period.
        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(ITA88List.class), payeRef, null);
        EntityManager em = emf.createEntityManager();
        // The trailing space is needed because each table name is appended straight after this
        // text.
        String jquery = "truncate table ";
        String[] tables = {"AA88LASTSYNC", "IT88MASTERAGENTDETAILS", "ITA88EMPLOYEE", "ITA88LIST", "ITA88RECON"};
        EntityTransaction tx = em.getTransaction();

        try {
            // All five truncates share one transaction, so a failure on any of them rolls back the
            // ones already run where the database allows it.
            tx.begin();

            for (String table: tables) {

                Query query = em.createNativeQuery(jquery+table);
                query.executeUpdate();

            }

            tx.commit();

        } catch (Exception e) {
            if (tx.isActive()) tx.rollback();
            throw e;
        } finally {
            em.close();
        }
    }

    @Override
    public List<Employee> findByCertificateNumberAndEmployeeDetails(String payeRef, String period, int pageSize, int pageNumber, Map<String, Object> selectionCriteria) {
        
        // Invalid keys return an immutable empty list.
        if(!(StringUtil.isValidDB(payeRef) && StringUtil.isValidDB(period))) return List.of();
        
        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(Employee.class), payeRef, period);
        EntityManager em = emf.createEntityManager();
        // Prints the period to standard output on every call.
        System.out.println(""+ period);

        EntityTransaction tx = em.getTransaction();

        List<Employee> employees;

        try {
            tx.begin();
            Query query = buildQuery(em, selectionCriteria, false);
            // pageNumber is 1-based: page 3 with size 20 starts at row 40. A page number of 0
            // gives a negative offset, which setFirstResult rejects with an
            // IllegalArgumentException.
            query.setFirstResult((pageNumber - 1) * pageSize);
            query.setMaxResults(pageSize);

            // The read runs inside a transaction that is committed afterwards and rolled back on
            // failure.
            employees = query.getResultList();

            tx.commit();

        }catch (Exception exa) {
            if (tx.isActive()) tx.rollback();
            throw exa;
        } finally {
            em.close();
        }

        return employees;       
    }
    
    @Override
    public long countByCertificateNumberAndEmployeeDetails(String payeRef, String period, Map<String, Object> selectionCriteria) {
        
        if(!(StringUtil.isValidDB(payeRef) && StringUtil.isValidDB(period))) return 0l;
        
        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(Employee.class), payeRef, period);
        EntityManager em = emf.createEntityManager();
        
        EntityTransaction tx = em.getTransaction();
        long count = 0l;

        try {
                tx.begin();
                // The count variant of the query uses count(distinct empl), so an employee joined
                // to several matching certificates is counted once.
                Query query = buildQuery(em, selectionCriteria, true);
                List<Long> longList = (List<Long>) query.getResultList();
                // An aggregate query normally returns one row; an empty list is treated as zero.
                count = longList.isEmpty() ? 0l : longList.get(0);
                tx.commit();

        }catch (Exception exa) {
            if (tx.isActive()) tx.rollback();
            throw exa;
        }finally{
            em.close();
        }

        return count;
    }
        
    @Override
    public BigDecimal getEmployerSDLTotal(String payeRef, String period) {
        // Sums every value recorded under source code 4142.
        return sumByCode(payeRef, period, "4142");
    }

    @Override
    public BigDecimal getEmployerUIFTotal(String payeRef, String period) {
        // Sums every value recorded under source code 4141.
        return sumByCode(payeRef, period, "4141");
    }

    @Override
    public BigDecimal getEmployerPAYETotal(String payeRef, String period) {
        // One total that covers all three codes together.
        return sumByCode(payeRef, period, "4101", "4102", "4115");
    }

    @Override
    public String getLastGeneratedCertNumber(String payeRef, String period) {
        
        // Invalid keys give an empty string, the same value as when no certificate qualifies.
        if(!(StringUtil.isValidDB(payeRef) && StringUtil.isValidDB(period))) return "";
        
        String cert = "";

        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(Certificate.class), payeRef, period).createEntityManager();
        this.localStorage = new LocalStorageImpl<Certificate>();

        // Candidates must start with the payeRef and contain an 'S', and they are sorted by id
        // ascending, so the last element is the newest.
        TypedQuery<String> query = em.createQuery("select  cert.certificateNumber3010 from Certificate cert where cert.certificateNumber3010 like ?1 "
                + "and cert.certificateNumber3010 like ?2 order by cert.id asc ", String.class);

        query.setParameter(1, payeRef+"%");
        query.setParameter(2, "%S%");

        List<String> certificateNumbers;
        try {
            certificateNumbers = query.getResultList();
        } finally {
            em.close();
        }

        // When nothing matches the pattern, the empty string set above is returned.
        if(certificateNumbers.isEmpty()) return cert;

        // Walks from the newest backwards. With payeRef "R1" and the list ["R1S0000012",
        // "R1S00001AB"], "00001AB" fails the digit test, so "R1S0000012" is returned.
        for(int index = certificateNumbers.size()-1; index >= 0; index--){

            cert = certificateNumbers.get(index);

            if(isAllNumbers(cert)) return cert;

            // Cleared so that the empty string comes back if no candidate passes.
            cert = "";
        }

        return cert;
    }

    /**
     * True when the last seven characters are all digits. A string shorter than seven characters
     * makes substring throw StringIndexOutOfBoundsException.
     */
    private static boolean isAllNumbers(String cert) {
        String lastSeven = cert.substring(cert.length()-7);
        boolean allNumbers = true;

        for(int i = 0; i < lastSeven.length(); i++){
            // Character.isDigit accepts any Unicode digit, not only the ASCII digits 0 to 9.
            if(!Character.isDigit(lastSeven.charAt(i))){
                allNumbers = false;
                break;
            }
        }
        return allNumbers;
    }

    @Override
    public List<String> getCertificateNumbers(String payeRef, String period) {
        // Invalid keys give an immutable empty list.
        if(!(StringUtil.isValidDB(payeRef) && StringUtil.isValidDB(period))) return List.of();
        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(Certificate.class), payeRef, period).createEntityManager();
        this.localStorage = new LocalStorageImpl<Certificate>();

        // Returns every certificate number in the period database, whatever its status.
        TypedQuery<String> query = em.createQuery("select cert.certificateNumber3010 from Certificate cert ", String.class);

        try {
            return query.getResultList();
        } finally {
            em.close();
        }
    }

    @Override
    public Employee findEmployeeByCertificateNumber(String payeRef, String period, String certificateNumber) {
        
        // Invalid keys give null.
        if(!(StringUtil.isValidDB(payeRef) && StringUtil.isValidDB(period))) return null;
        
        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(Employee.class), payeRef, period).createEntityManager();
        this.localStorage = new LocalStorageImpl<Certificate>();

        TypedQuery<Employee> query = em.createQuery("select emp from Employee emp join emp.certificates c "
                + "where c.certificateNumber3010 = ?1 ", Employee.class);
        query.setParameter(1, certificateNumber);

        try {
            // getSingleResult throws NoResultException when no employee has the number and
            // NonUniqueResultException when several do; neither is caught here.
            return query.getSingleResult();
        } finally {
            em.close();
        }
    }

    @Override
    public Employee findEmployeeByIDNumberTaxRefNum(String payeRef, String period, String idNumber, String taxRefNum) {
        
        // Unlike the other lookups, invalid keys give a new empty Employee rather than null.
        if(!(StringUtil.isValidDB(payeRef) && StringUtil.isValidDB(period)))return new Employee();

        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(Employee.class), payeRef, period).createEntityManager();
        this.localStorage = new LocalStorageImpl<Employee>();

        TypedQuery<Employee> query = em.createQuery("select emp from Employee emp where emp.identityNumber3060 = ?1"
                + " and emp.incomeTaxReferenceNumber3100 = ?2", Employee.class);
        query.setParameter(1, idNumber);
        query.setParameter(2, taxRefNum);

        try {
            // No match returns null; more than one match still throws NonUniqueResultException.
            return query.getSingleResult();
        }catch (NoResultException ex){
            return null;
        } finally {
            em.close();
        }
    }

    @Override
    public List<AA88EmployeeAppointment> getAppointmentAndEmployee(String payeRef, String period, String idNumber){
        
        // The key check runs on "<payeRef>_AA88DB", while the factory is keyed by the AA88DB unit
        // name together with payeRef and period.
        if(!StringUtil.isValidDB(payeRef + "_"+ AA88DB)) return List.of();
        
        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(AA88DB, payeRef, period).createEntityManager();
        
        // The join matches on the ID number only, so one employee row pairs with every list row
        // that carries that ID number. A query with no match gives an empty list.
        Query query = em.createQuery("select new za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeAppointment(l, e) " +
                "from ITA88Employee e join ITA88List l on l.employeeIDNum = e.IDNumber " +
                "where e.IDNumber = :idNumber ", AA88EmployeeAppointment.class);
        query.setParameter("idNumber", idNumber);

        try {
         return (List<AA88EmployeeAppointment>)query.getResultList();
        }catch (NoResultException e){
            return null;
        } finally {
            em.close();
        }
    }

    @Override
    public List<AA88EmployeeAppointment> getAppointmentAndEmployeeByTransID(String payeRef, String period, List<String> transIDNumbers){

        if(!StringUtil.isValidDB(payeRef + "_"+ AA88DB)) return List.of();

        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(AA88DB, payeRef, period).createEntityManager();

        List<AA88EmployeeAppointment> results = new ArrayList<>();

        // Splits the IN list into chunks of 5000: 12,000 ids run as three queries of 5000, 5000
        // and 2000.
        int batchSize = 5000;
        try {
        // A null list throws NullPointerException here. An empty list runs no query and returns an
        // empty list.
        for (int i = 0; i < transIDNumbers.size();i += batchSize) {
            // subList is a view of the caller's list, so that list must not change while this
            // runs.
            List<String> batch = transIDNumbers.subList(i, Math.min(i + batchSize, transIDNumbers.size()));
            Query query = em.createQuery(
                    "select new za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeAppointment(l, e) " +
                            "from ITA88Employee e join ITA88List l on l.employeeIDNum = e.IDNumber " +
                            "where l.transID in :transID " +
                            "order by e.IDNumber",

                    AA88EmployeeAppointment.class
            );
            query.setParameter("transID", batch);
            // Ordering by ID number holds only within each chunk, because chunk results are
            // appended one after another.
            results.addAll((List<AA88EmployeeAppointment>)query.getResultList());
        }
        } finally {
            em.close();
        }

            return results;
    }

    @Override
    public List<AA88EmployeeAppointment> getEmployeeAppointments(String payeRef, String idNumber, String employeeTaxRef) {
        if(!StringUtil.isValidDB(payeRef + "_"+ AA88DB)) return List.of();
        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(AA88DB, payeRef, null).createEntityManager();
        // Matches on both ID number and tax reference and keeps only list rows with it88Status 2.
        Query query = em.createQuery("select new za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeAppointment(l, e) " +
            "from ITA88Employee e join ITA88List l on (l.employeeIDNum = e.IDNumber and l.employeeTaxRef = e.taxRefNum) " +
            "where e.IDNumber = :idNumber and e.taxRefNum = :employeeTaxRef and l.it88Status = 2",
            AA88EmployeeAppointment.class);
            query.setParameter("idNumber", idNumber);
            query.setParameter("employeeTaxRef", employeeTaxRef);

            try {
                return (List<AA88EmployeeAppointment>)query.getResultList();
            } catch (NoResultException e) {
            return null;
        } finally {
            em.close();
        }
    }

    @Override
    public List<AA88EmployeeAppointment> getITA88CancellationForEmployee(String payeRef, String idNumber, String employeeTaxRef){
        
        if(!StringUtil.isValidDB(payeRef+ "_"+ AA88DB)) return List.of();
        
        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(AA88DB, payeRef, null).createEntityManager();
        // Same join as the appointment lookup, but keeps list rows whose it88Status is 4 or 9.
        Query query = em.createQuery("select new za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeAppointment(l, e) " +
            "from ITA88Employee e join ITA88List l on (l.employeeIDNum = e.IDNumber and l.employeeTaxRef = e.taxRefNum) " +
            "where e.IDNumber = :idNumber and e.taxRefNum = :employeeTaxRef and (l.it88Status = 4 or l.it88Status = 9)",
                AA88EmployeeAppointment.class);
        query.setParameter("idNumber", idNumber);
        query.setParameter("employeeTaxRef", employeeTaxRef);
        
        try {
            return (List<AA88EmployeeAppointment>)query.getResultList();
        }catch (NoResultException e){ return null;
        }finally {
            em.close();
        }
    }

    @Override
    public List<AA88EmployeeAppointment> getEmployeeFinalised(String payeRef, String idNumber, String employeeTaxRef) {
        
        if(!StringUtil.isValidDB(payeRef+ "_"+ AA88DB)) return List.of();
        
        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(AA88DB, payeRef, null).createEntityManager();
        // Same join again, keeping only it88Status 9.
        Query query = em.createQuery("select new za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeAppointment(l, e) " +
                "from ITA88Employee e join ITA88List l on (l.employeeIDNum = e.IDNumber and l.employeeTaxRef = e.taxRefNum) " +
                "where e.IDNumber = :idNumber and e.taxRefNum = :employeeTaxRef and l.it88Status = 9 ", AA88EmployeeAppointment.class);
        query.setParameter("idNumber", idNumber);
        query.setParameter("employeeTaxRef", employeeTaxRef);

        try {
            return (List<AA88EmployeeAppointment>)query.getResultList();
        } catch (NoResultException e) {
            return null;
        } finally {
            em.close();
        }
    }

    @Override
    public List<AA88EmployeeITA88Recons> getEmployeeITA88Recons(String payeRef, String employeeIDNum, String employeeTaxRef) {
        if(!StringUtil.isValidDB(payeRef + "_"+ AA88DB)) return List.of();
        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(AA88DB, payeRef, null).createEntityManager();
        // Pairs each recon row with its employee by ID number and tax reference, filtered to one
        // employee.
        Query query = em.createQuery("select new za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeITA88Recons(r, e) "+
                "from ITA88Employee e join ITA88Recon  r on (r.employeeIDNum = e.IDNumber and r.employeeTaxRef = e.taxRefNum) "+
                "where r.employeeIDNum = :employeeIDNum and r.employeeTaxRef = :employeeTaxRef", AA88EmployeeITA88Recons.class);
        query.setParameter("employeeIDNum", employeeIDNum);
        query.setParameter("employeeTaxRef", employeeTaxRef);
        try {
            return (List<AA88EmployeeITA88Recons>) query.getResultList();
        }catch (NoResultException ex){
            System.out.println("No results for getEmployeeITA88Recons.");
            return null;
        } finally {
            em.close();
        }
    }

    @Override
    public List<AA88EmployeeITA88Recons> getReconData(String payeRef, String recsFilter, List<String> params){
        if(!StringUtil.isValidDB(payeRef + "_"+ AA88DB)) return List.of();
        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(AA88DB, payeRef, null).createEntityManager();
        try {

            // recsFilter is inserted as given after "where 1 = 1 ", so it must be empty or start
            // with "and". For example "and r.employeeTaxRef = ?1" with params ["X"] binds X to ?1,
            // and an empty filter returns all rows ordered by name.
            Query query = em.createQuery("select new za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeITA88Recons(r, e) "+
                    "from ITA88Employee e join ITA88Recon  r on (r.employeeIDNum = e.IDNumber and r.employeeTaxRef = e.taxRefNum) "+
                    "where 1 = 1 " + recsFilter +" order by e.name ");
            // Parameters are bound by position from 1 in list order, so params must line up with
            // ?1..?n in the filter. A null list throws NullPointerException.
            for (int i = 0; i < params.size(); i++) {
                query.setParameter(i + 1, params.get(i));
            }
            return (List<AA88EmployeeITA88Recons> )query.getResultList();

        }catch (NoResultException ex){
            System.out.println("No results for getEmployeeITA88Recons.");
            return null;
        } finally {
            em.close();
        }
    }

    @Override
    public BigDecimal getETITotal(String payeRef, String period) {
        // Sums every value recorded under source code 4118.
        return sumByCode(payeRef, period, "4118");
    }

    private BigDecimal sumByCode(String payeRef, String period, String... codes){
        
        // Invalid keys, like a missing code list below, give zero rather than null.
        if(!(StringUtil.isValidDB(payeRef) && StringUtil.isValidDB(period))) return BigDecimal.ZERO;
        
        if(codes == null || codes.length == 0) return BigDecimal.ZERO;

        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(Certificate.class), payeRef, period);
        EntityManager em = emf.createEntityManager();
        this.localStorage = new LocalStorageImpl<Certificate>();

        // Builds a quoted IN list. For codes "4101", "4102" and "4115", the loop adds "'4101',
        // '4102', " and the last step closes it as "sc.code in ('4101', '4102', '4115')". A single
        // code gives "sc.code in ('4118')".
        String inCodes = "sc.code in (";

        if(codes.length > 1){
            for (int x = 0; x < codes.length - 1; x++)inCodes += String.format("'%s', ", codes[x]);
        }
        inCodes += String.format("'%s')", codes[codes.length-1]);

        // Each value is cast to decimal(13,2) before summing. Certificates with status 1, 2 or 3
        // are excluded, and the tables are read from the ROOT schema.
        String nativeQuery = "select sum(cast(sc.value as decimal(13,2))) from ROOT.SOURCE_CODE as sc " +
                "inner join ROOT.CERTIFICATE as c on c.id = sc.SOURCECODES_ID " +
                "where c.status <> 1 and c.status <> 2 and c.status <> 3 " +
                "and "+ inCodes;

        try {
            Query query = em.createNativeQuery(nativeQuery);

            List<BigDecimal> doubleList = (List<BigDecimal>)query.getResultList();
            BigDecimal value = doubleList.isEmpty() ? BigDecimal.ZERO : doubleList.get(0);

            // SUM over no matching rows returns SQL NULL, which becomes zero here.
            return value == null ? BigDecimal.ZERO: value;
        } finally {
            em.close();
        }
    }

    /**
     * Builds the employee search as JPQL with positional parameters. isCount switches between a
     * distinct count and a distinct employee list.
     */
    private Query buildQuery(EntityManager em, Map<String, Object> selectionCriteria, boolean isCount) {

        this.localStorage = new LocalStorageImpl<Employee>();
        // A criterion is used only when its key maps to a non-null value; unknown keys are
        // ignored.
        Object certificateNumber3010 = selectionCriteria.get("certificateNumber3010");
        Object surnameOrTradingName3030 = selectionCriteria.get("surnameOrTradingName3030");
        Object identityNumber3060 = selectionCriteria.get("identityNumber3060");
        Object incomeTaxReferenceNumber3100 = selectionCriteria.get("incomeTaxReferenceNumber3100");
        Object employeeNumber3160 = selectionCriteria.get("employeeNumber3160");
        Object firstTwoNames3040 = selectionCriteria.get("firstTwoNames3040");
        Object status = selectionCriteria.get("status");
        Object active = selectionCriteria.get("active");

        int counter = 1;
        StringBuilder jquery= new StringBuilder();


        if(isCount) jquery.append("select count(distinct empl) from Employee empl  ");
        else jquery.append("select distinct(empl) from Employee empl ");

        // The certificate join is added only for a certificate filter. distinct is needed because
        // the join repeats an employee once per certificate.
        if(certificateNumber3010 != null) jquery.append(" left join empl.certificates certs ");
        // " where" is added whenever the map has any entry, so callers pass only recognised keys
        // with non-null values.
        if(!selectionCriteria.isEmpty()) jquery.append(" where");

        // status comes first and so never needs a leading "and". Each later clause adds one
        // whenever a placeholder already appears in the text.
        if(status != null) jquery.append(" empl.status = ?").append(counter++).append(" ");

        if(certificateNumber3010 != null) {
            jquery.append((jquery.toString().contains("?") ? " and ": "")).append(" certs.certificateNumber3010 like ?")
                    .append(counter++).append(" ");
        }

        if(active != null) {
            jquery.append((jquery.toString().contains("?") ? " and ": "")).append(" empl.active = ?")
                    .append(counter++).append(" ");
        }

        if(surnameOrTradingName3030 != null) {
            // Only the column is upper-cased; the search value is bound exactly as passed, so
            // case-insensitive matching depends on the caller passing an upper-case value.
            jquery.append((jquery.toString().contains("?") ? " and ": "")).append(" UPPER(empl.surnameOrTradingName3030) like ?")
                    .append(counter++).append(" ");
        }

        if(identityNumber3060 != null) {
            jquery.append((jquery.toString().contains("?") ? " and ": "")).append(" UPPER(empl.identityNumber3060) like ?")
                    .append(counter++).append(" ");
        }

        if(incomeTaxReferenceNumber3100 != null) {
            jquery.append((jquery.toString().contains("?") ? " and ": "")).append(" empl.incomeTaxReferenceNumber3100 like ?")
                    .append(counter++).append(" ");
        }

        if(employeeNumber3160 != null) {
            jquery.append((jquery.toString().contains("?") ? " and ": "")).append(" UPPER(empl.employeeNumber3160) like ?")
                    .append(counter++).append(" ");
        }

        if(firstTwoNames3040 != null) {
            jquery.append((jquery.toString().contains("?") ? " and ": "")).append(" UPPER(empl.firstTwoNames3040) like ?")
                    .append(counter++).append(" ");
        }

        // With only status and surname set, the text is "select distinct(empl) from Employee empl
        // where empl.status = ?1 and UPPER(empl.surnameOrTradingName3030) like ?2".
        Query query = em.createQuery(jquery.toString());

        // The counter restarts at 1 and the criteria are bound in the same order they were
        // appended. Reordering one block without the other mismatches the positions.
        counter = 1;
        if(status != null) query.setParameter(counter++, status);
        // Text criteria are wrapped as "%value%", so they match anywhere in the field; status and
        // active are bound as given.
        if(certificateNumber3010 != null) query.setParameter(counter++, "%"+certificateNumber3010+"%");
        if(active != null) query.setParameter(counter++, active);
        if(surnameOrTradingName3030 != null) query.setParameter(counter++, "%"+surnameOrTradingName3030+"%");
        if(identityNumber3060 != null) query.setParameter(counter++, "%"+identityNumber3060+"%");
        if(incomeTaxReferenceNumber3100 != null) query.setParameter(counter++, "%"+incomeTaxReferenceNumber3100+"%");
        if(employeeNumber3160 != null) query.setParameter(counter++, "%"+employeeNumber3160+"%");
        if(firstTwoNames3040 != null) query.setParameter(counter++, "%"+firstTwoNames3040+"%");

        return query;

    }

    @Override
    public List<String> getTransactioneNumbers(String payeRef){
        
        // No key validation here; the payeRef goes straight to the factory lookup for the list
        // unit.
        EntityManager em = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(ITA88List.class), payeRef, null).createEntityManager();
        this.localStorage = new LocalStorageImpl<Certificate>();

        // Returns every transaction id in the list table, without filtering.
        TypedQuery<String> query = em.createQuery("select  ita.transID from ITA88List ita", String.class);

        try {
            return query.getResultList();
        } finally {
            em.close();
        }
    }

    @Override
    public void setCertificatesToStatus(String payeRef, String period, List<Certificate> certificates, CertificateStatusEnum status) {

        // A null or empty list does nothing and logs nothing.
        if(certificates == null || certificates.isEmpty()) return;

        logger.info(String.format("Setting %s certificates to %s state", certificates.size(), status));

        long start = System.currentTimeMillis();
        // Batches of 1000 certificates. The batch list is consumed with remove(0), so it must be
        // mutable.
        List<List<Certificate>> batchedCertificates = UtilService.splitArrayIntoBatches(certificates, 1000);

        List<CompletableFuture<Boolean>>stuffToComplete = new ArrayList<>();
        this.localStorage = new LocalStorageImpl<Certificate>();
        
        do {
            // The task iterates its own copy of the batch, but the certificates inside are the
            // caller's objects and have their status changed in place.
            CopyOnWriteArrayList<Certificate> certificateList = new CopyOnWriteArrayList<>(batchedCertificates.remove(0));

            ExecutorService pool = Executors.newFixedThreadPool(5);
            CompletableFuture<Boolean>future = CompletableFuture.supplyAsync(()->{
                try {
                    // Manual commit mode groups the updates, so each batch is committed once at
                    // the end instead of once per certificate.
                    TransactionManagerInt txManager = createManager(payeRef, period, Certificate.class).enableManualCommit();

                    for (Certificate certificate: certificateList){
                        certificate.setStatus(status);
                        this.localStorage.update(payeRef, period, certificate, txManager);
                    }

                    txManager.doManualCommit();
                }catch (Exception ex) {

                    logger.log(Level.SEVERE, ex.getMessage(), ex);
                    // Rethrowing fails the future, and the join below then throws a
                    // CompletionException to the caller; there is no catch in this method.
                    throw ex;
                }

                return true;
            }, pool);
            pool.shutdown();

            stuffToComplete.add(future);

            // Caps outstanding work at 500 batches before waiting for all of them to finish.
            if(stuffToComplete.size()>= 500){
                System.out.println("Processing 500...");
                CompletableFuture.allOf(stuffToComplete.toArray(new CompletableFuture[stuffToComplete.size()])).join();
                stuffToComplete.clear();
            }

        }while (!batchedCertificates.isEmpty());

        if(!stuffToComplete.isEmpty()){
            System.out.println("Processing last bits: "+ stuffToComplete.size());
            // Waits for the final group of fewer than 500 batches.
            CompletableFuture.allOf(stuffToComplete.toArray(new CompletableFuture[stuffToComplete.size()])).join();
        }

        long end = (System.currentTimeMillis()-start);
        logger.info(String.format("Updated %s total certificate(s) in %s min, %s secs",
                certificates.size(),
                TimeUnit.MILLISECONDS.toMinutes(end),
                TimeUnit.MILLISECONDS.toSeconds(end) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(end))));
    }


    @Override
    public Employer getEmployerFromExtract(String payeRef, String dbUrl) {

        // Blank arguments return null without touching any database.
        if(StringUtils.isBlank(payeRef) || StringUtils.isBlank(dbUrl)) return null;

        // Adds the Derby JDBC prefix when missing: "extracts/emp" becomes
        // "jdbc:derby:extracts/emp", and a URL that already has it is left unchanged.
        dbUrl =  dbUrl.startsWith("jdbc:derby:") ? dbUrl : "jdbc:derby:"+dbUrl;

        EntityManagerFactory emf = null;
        Employer employer = null;

        try{

            emf = new EntityManagerFactorySingleton().connectToDB(PAYEREF_DB, dbUrl);

            if(emf != null){
                EntityManager em = emf.createEntityManager();

                String hql = "from Employer where payeReferenceNumber2020 = :payeRef";
                TypedQuery<Employer> query = em.createQuery(hql, Employer.class);

                query.setParameter("payeRef", payeRef);

                // Returns the first employer with the reference, or null when there is none.
                employer = query.getResultList().stream().findFirst().orElse(null);
            }

        }catch (Exception e){
            logger.log(Level.SEVERE, String.format("Error getting Employer from extract DB: %s\n%s", dbUrl, e.getMessage()), e);
            // Errors are logged and give null, the same result as when no employer is found.
            return null;
        }finally {

            // Closing the factory and disconnecting run even on error. A failed disconnect is only
            // logged as a warning, so it never replaces the result.
            if(emf != null && emf.isOpen()) emf.close();

            try{
                new EntityManagerFactorySingleton().disconnectDB(dbUrl);
            }catch (Exception e){
                Logger.getLogger(getClass().getName())
                        .warning(String.format("getEmployerFromExtract: Error disconnecting DB %s: %s", dbUrl, e.getMessage()));
            }
        }

        return employer;
    }

    @Override
    public ExtractData getEmployeesFromExtract(String dbUrl) {

        // A null dbUrl throws NullPointerException here, before the try block.
        dbUrl =  dbUrl.startsWith("jdbc:derby:") ? dbUrl : "jdbc:derby:"+dbUrl;

        EntityManagerFactory emf = null;
        EntityManager em = null;

        try{

            emf = new EntityManagerFactorySingleton().connectToDB(PeriodDB, dbUrl);

            if(emf != null){
                em = emf.createEntityManager();

                em.getTransaction().begin();

                TypedQuery<Employee> query = em.createQuery("from Employee", Employee.class);
                // Every employee in the extract is loaded in one read transaction.
                List<Employee> _employees = query.getResultList();

                em.getTransaction().commit();
                // The EntityManager is closed before the certificates are walked, so each
                // employee's certificate collection has to be usable without it.
                em.close();

                List<String> certNumbers = new ArrayList<>();

                _employees.forEach(employee -> {

                    List<Certificate> certificates = new ArrayList<>();
                    // Certificate numbers are collected in the order they are met, across all
                    // employees.
                    employee.getCertificates().forEach(certificate -> {

                        certNumbers.add(certificate.getCertificateNumber3010());

                        Certificate newCert = new Certificate();
                        // Each certificate is replaced by a fresh copy filled by
                        // copyCertificateData, and that copy is what ends up on the employee.
                        newCert.copyCertificateData(certificate);
                        certificates.add(newCert);
                    });
                    // The unique id is recomputed here so that processEmployeesFromExtract can
                    // match extract employees against existing ones by it.
                    employee.updateUniqueId();
                    employee.setCertificates(certificates);
                });

                return new ExtractData(_employees, certNumbers);
            }

        }catch (Exception e){
            logger.log(Level.SEVERE, String.format("Error getting Employees from extract DB: %s\n%s", dbUrl, e.getMessage()), e);
            // Errors are wrapped and rethrown, unlike getEmployerFromExtract, which returns null.
            throw new RuntimeException(e);
        }finally {
            
            if(em != null && em.isOpen()) em.close();
            if(emf != null && emf.isOpen()) emf.close();

            try{
                new EntityManagerFactorySingleton().disconnectDB(dbUrl);
            }catch (Exception e){
                Logger.getLogger(getClass().getName())
                        .warning(String.format("getEmployeesFromExtract: Error disconnecting DB %s: %s", dbUrl, e.getMessage()));
            }
        }

        // Reached only when connectToDB returns null, and gives an empty ExtractData.
        return new ExtractData();
    }

    @Override
    public void processEmployeesFromExtract(String payeRef,
                                            String period,
                                            List<Employee> extractEmployees,
                                            Map<String, Employee> employeesMap,
                                            List<Certificate> certificates,
                                            Map<String, Integer> counter) {

        // Blank keys throw rather than returning quietly, so a caller cannot mistake them for an
        // empty import.
        if (StringUtils.isBlank(payeRef) || StringUtils.isBlank(period)) {
            logger.info("processEmployeesFromExtract: payeRef and/or period is not provided.");
            throw new RuntimeException("payeRef and/or period is not provided.");
        }

        // A null list throws NullPointerException here; an empty one does nothing.
        if(extractEmployees.isEmpty()) return;

        LocalStorageImpl<Employee> employeeLocalStorage = new LocalStorageImpl<>();

        try {
            List<List<Employee>> _batchEmployees = UtilService.splitArrayIntoBatches(extractEmployees, 1000); // Split the employees

            if(!_batchEmployees.isEmpty()){

                logger.info(String.format("Processing %s Employees...", extractEmployees.size()));

                long start = System.currentTimeMillis();

                do {

                    CopyOnWriteArrayList<Employee> _employeeList = new CopyOnWriteArrayList<>(_batchEmployees.remove(0));

                    // Employees are processed one at a time on the calling thread; nothing here
                    // runs asynchronously.
                    while (!_employeeList.isEmpty()) {
                        try {
    
                            Employee _extractEmployee = _employeeList.remove(0);
    
                            // Matching is by the unique id already computed on the extract
                            // employee, so employeesMap must be keyed the same way.
                            Employee employee = employeesMap.get(_extractEmployee.getUniqueId());
    
                            if (employee != null) {
    
                                // The counter map must already hold "UPDATED" and "NEW". A missing
                                // key unboxes null and throws, which the generic catch turns into
                                // a RuntimeException.
                                int updatedCount = counter.get("UPDATED");
                                // Taking the stored id makes the update below overwrite the
                                // existing employee row.
                                _extractEmployee.setId(employee.getId());
    
                                List<Certificate> _certificates = _extractEmployee.getCertificates();
    
                                _certificates.forEach(_certificate->{
    
                                    // Each certificate starts with id 0 and takes the id of the
                                    // existing certificate with the same number when there is one,
                                    // so matched certificates update and the others are treated as
                                    // new.
                                    _certificate.setId(0L);
                                    _certificate.setEmployee(_extractEmployee);
    
                                    certificates.stream().filter(cert->cert.getCertificateNumber3010()
                                            .equals(_certificate.getCertificateNumber3010())).findFirst()
                                            .ifPresent(certificate -> _certificate.setId(certificate.getId()));
                                });
    
                                // Counts certificates, not employees: an employee with 3
                                // certificates moves UPDATED from 10 to 13.
                                updatedCount+=_certificates.size();
                                counter.put("UPDATED", updatedCount);
    
                                _extractEmployee.updateUniqueId();
                                employeeLocalStorage.update(payeRef, period, _extractEmployee);
    
                            } else {

                                int newCount = counter.get("NEW");
    
                                Employee newEmployee = new Employee();
                                // The new employee is a copy with an empty certificate list, and
                                // the extract certificates are then relinked to it before it is
                                // created.
                                newEmployee.copyEmployeeData(_extractEmployee);
                                newEmployee.setCertificates(new ArrayList<>());
                                List<Certificate> extractCertificates = _extractEmployee.getCertificates();
    
                                extractCertificates.forEach(certificate-> certificate.setEmployee(newEmployee));
                                newEmployee.setCertificates(extractCertificates);
                                newEmployee.updateUniqueId();

                                employeeLocalStorage.create(payeRef, period, newEmployee);
    
                                // NEW also grows by the number of certificates, not by one per
                                // employee.
                                newCount+=extractCertificates.size();
                                counter.put("NEW", newCount);

                                // Makes sure the period is listed in the employer's catalogue,
                                // once for each new employee.
                                addEmployeeToCatalog(payeRef,  period);
                            }
    
                        } catch (IllegalStateException ex) {
    
                            logger.log(Level.SEVERE, ex.getMessage(), ex);
                            // IllegalStateException is rethrown as is, and stops the whole import
                            // at this employee.
                            throw ex;
    
                        } catch (NoResultException ne) {
                            // NoResultException is only logged, and processing continues with the
                            // next employee.
                            logger.info(ne.getMessage());
                        } catch (Exception e) {
                            logger.log(Level.SEVERE, e.getMessage(), e);
                            throw new RuntimeException(e);
                        }
                    }

                } while (!_batchEmployees.isEmpty());

                long end = (System.currentTimeMillis() - start);

                logger.info(String.format("Processed %s total Employees(s) in %s min, %s secs",
                        extractEmployees.size(),
                        TimeUnit.MILLISECONDS.toMinutes(end),
                        TimeUnit.MILLISECONDS.toSeconds(end) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(end))));

            }
        }catch (Exception e){
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw e;
        }
    }

    private void addEmployeeToCatalog(String payeref, String period){
      
      LocalStorageImpl<PeriodWithEmployeesCatalogue> periodWithEmployeesCatalogueLocalStorage = new LocalStorageImpl<>();
      
      // Reads every catalogue entry for the employer (null period) and looks for one whose period
      // equals the given period.
      PeriodWithEmployeesCatalogue catalog = periodWithEmployeesCatalogueLocalStorage.read(payeref, null, PeriodWithEmployeesCatalogue.class, new HashMap<>()).stream()
          .filter(c-> c.getPeriod().equals(period))
          .findFirst().orElse(null);
    
      // An entry is created only when none exists, so repeated calls for the same period add it
      // once.
      if(catalog == null){
        catalog = new PeriodWithEmployeesCatalogue(period);
        periodWithEmployeesCatalogueLocalStorage.create(payeref, null, catalog);
      }
    }

}
