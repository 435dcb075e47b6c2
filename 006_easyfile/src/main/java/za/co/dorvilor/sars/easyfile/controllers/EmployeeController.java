/*
 * Exposes employee and certificate operations as JSON web endpoints, each scoped by a PAYE
 * reference and a period and handed off to OSGi services for employees, validation, certificates
 * and the catalogue of periods that hold employees. Manual capture and edits first go through a
 * validator, which may turn the request into a returned message, and are only then saved.
 * Certificates can move between two employees, either a chosen subset or a full merge that retires
 * the source employee. Employees can also be copied into another period, where matching on five
 * identity fields decides between update and create. Paged reads attach page size, number and
 * total count to the returned list.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.dto.CertificateSearchResult;
import za.co.dorvilor.sars.easyfile.dto.CertificateSearchResultMapper;
import za.co.dorvilor.sars.easyfile.dto.CertificateTransferLogDTO;
import za.co.dorvilor.sars.easyfile.dto.ItemDto;
import za.co.dorvilor.sars.easyfile.dto.ManageCertificatesDTO;
import za.co.dorvilor.sars.easyfile.dto.ManualCaptureDTO;
import za.co.dorvilor.sars.easyfile.dto.PPDto;
import za.co.dorvilor.sars.easyfile.employee.it.registration.EmployeeITRegistrationDTO;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.certificate.CertificateInt;
import za.co.dorvilor.sars.easyfile.interfaces.employee.EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.employee.PeriodWithEmployeesCatalogueInt;
import za.co.dorvilor.sars.easyfile.interfaces.validation.ValidationInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.StringFormatterUtil;

/**
 * Every endpoint path below is relative to /employee.
 */
@Path("/employee")
@Secured
public class EmployeeController {

    /**
     * The four service providers are assigned only in the constructor and only when the bundle is
     * found, so they stay null when the class is loaded outside an OSGi framework.
     */
    private ServiceProvider<EmployeeInt> employeeSP;
    private ServiceProvider<ValidationInt> validationSP;
    private ServiceProvider<CertificateInt> certificateSP;
    private ServiceProvider<PeriodWithEmployeesCatalogueInt> periodCatalogueSP;

    // Validates with the employee number stripped of input mask characters, then restores the original number
    private Optional<Response> validateEmployee(PPDto<ManualCaptureDTO> dto) {
        // The raw number is kept so the employee that is saved afterwards still has the value the
        // caller sent.
        final String originalEmployeeNumber = dto.getObject().getEmployee().getEmployeeNumber3160();
        // Input mask characters are removed before validation, so "(12_" becomes "12"; a null
        // number stays null.
        String sanitizedEmployeeNumber = originalEmployeeNumber == null ? null : originalEmployeeNumber.replaceAll("\\(", "").replaceAll("_", "");
        dto.getObject().getEmployee().setEmployeeNumber3160(sanitizedEmployeeNumber);
        // The validator receives the employer and the employee as CSV lines and answers with a
        // plain string.
        String response = validationSP.getService().validateEmployee(dto.getObject().getEmployer().toCSVString(), dto.getObject().getEmployee().toCSVString());
        // The prefix is built while the sanitized number is still set, so it matches the text the
        // validator saw; computing it after the restore would leave the prefix in the message.
        String textToStrip = getTextToStrip(dto);
        dto.getObject().getEmployee().setEmployeeNumber3160(originalEmployeeNumber);
        // A failure goes back as a 200 response whose body is the message, not as an error status.
        // Pattern.quote makes the prefix match literally even when the surname holds regex
        // characters such as "." or "(".
        if (response.startsWith("FAIL")) {
            return Optional.of(Response.ok().entity(StringFormatterUtil.stripText(response, Pattern.quote(textToStrip))).build());
        }
        // Empty tells the caller that validation passed and it may go on to save.
        return Optional.empty();
    }

    public EmployeeController() {
        // FrameworkUtil returns null for a class that no bundle loaded, which is the case this
        // check guards.
        if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            employeeSP = new ServiceProvider<>(bundleContext, EmployeeInt.class);
            validationSP = new ServiceProvider<>(bundleContext, ValidationInt.class);
            certificateSP = new ServiceProvider<>(bundleContext, CertificateInt.class);
            periodCatalogueSP = new ServiceProvider<>(bundleContext, PeriodWithEmployeesCatalogueInt.class);
        }
    }

    @POST
    @Path("/addemployee")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response addEmployee(PPDto<ManualCaptureDTO> dto) {
        // This is the same object that validateEmployee edits and then restores, so it holds the
        // unmasked number again by the time it is saved.
        Employee employee = dto.getObject().getEmployee();
        Optional<Response> validationResponse = validateEmployee(dto);
        if (validationResponse.isPresent()) {
            return validationResponse.get();
        }
        // Each certificate is linked back to its owning employee before the create call, since the
        // JSON body carries only the employee to certificate direction.
        for (Certificate cert : dto.getObject().getEmployee().getCertificates()) {
            cert.setEmployee(dto.getObject().getEmployee());
        }
        List<Employee> employeeList = new ArrayList<>();
        employeeList.add(employee);
        // The service takes a list, so the single employee is wrapped; whatever create returns
        // becomes the response body.
        return Response.ok().entity(employeeSP.getService().create(dto.getPayeRef(), dto.getPeriod(), employeeList)).build();
    }

    @PUT
    @Path("/updateemployee")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateEmployee(PPDto<ManualCaptureDTO> dto) {
        // Follows the same validate, relink, wrap sequence as addEmployee but calls edit instead
        // of create.
        Employee employee = dto.getObject().getEmployee();
        Optional<Response> validationResponse = validateEmployee(dto);
        if (validationResponse.isPresent()) {
            return validationResponse.get();
        }
        List<Employee> employeeList = new ArrayList<>();
        for (Certificate cert : dto.getObject().getEmployee().getCertificates()) {
            cert.setEmployee(dto.getObject().getEmployee());
        }
        employeeList.add(employee);
        return Response.ok().entity(employeeSP.getService().edit(dto.getPayeRef(), dto.getPeriod(), employeeList)).build();
    }

    // Prefix the validator puts in front of its messages for this employee
    private String getTextToStrip(PPDto<ManualCaptureDTO> dto) {
        // The certificate part is fixed at "1 ". For surname "Smith" and number "123" the prefix
        // is "1 Smith 123"; null fields turn into empty strings, so with both null it is "1"
        // followed by two spaces.
        String certificateNumber = "1 ";
        String surname = dto.getObject().getEmployee().getSurnameOrTradingName3030() == null ? "" : dto.getObject().getEmployee().getSurnameOrTradingName3030();
        String emplNumber = dto.getObject().getEmployee().getEmployeeNumber3160() == null ? "" : dto.getObject().getEmployee().getEmployeeNumber3160();
        return certificateNumber + surname + " " + emplNumber;
    }

    @DELETE
    @Path("/deactivateemployee")
    @Produces(MediaType.APPLICATION_JSON)
    public Response deactivateEmployee(PPDto<Employee> dto) {
        // Deactivation goes through the service's delete with a one-element list, and the request
        // body carries the employee.
        List<Employee> employeeList = new ArrayList<>();
        employeeList.add(dto.getObject());
        return Response.ok().entity(employeeSP.getService().delete(dto.getPayeRef(), dto.getPeriod(), employeeList)).build();
    }

    @POST
    @Path("/searchemployee")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response searchEmployees(PPDto<Map<String, Object>> dto) {
        // The filter employee comes from the wrapper, while the certificate number comes from the
        // "certificateNumber" key of the object map; the cast needs that value to be a string or
        // absent.
        Employee employeeDto = dto.getEmployee();
        PPDto<List<Employee>> responseDTO = new PPDto<>();
        String certificateNumber3010 = (String) dto.getObject().get("certificateNumber");
        // The page of results and the total count are separate calls with the same filters, so the
        // count covers all matches and not just this page.
        responseDTO.setObject(employeeSP.getService().searchEmployees(dto.getPayeRef(), dto.getPeriod(), dto.getPageSize(), dto.getPageNumber(), employeeDto, certificateNumber3010));
        responseDTO.setCount((int) employeeSP.getService().countEmployees(dto.getPayeRef(), dto.getPeriod(), employeeDto, certificateNumber3010));
        // Page size and number are echoed as sent, with no defaulting.
        responseDTO.setPageSize(dto.getPageSize());
        responseDTO.setPageNumber(dto.getPageNumber());
        return Response.ok().entity(responseDTO).build();
    }

    @POST
    @Path("/searchemployee/id")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response searchEmployeesId(PPDto<Map<String, Object>> dto) {
        Employee employeeDto = dto.getEmployee();
        String certificateNumber3010 = (String) dto.getObject().get("certificateNumber");
        // Page size Integer.MAX_VALUE with page 1 returns every match in one page, which is then
        // reduced to database ids only.
        return Response.ok().entity(employeeSP.getService().searchEmployees(dto.getPayeRef(), dto.getPeriod(), Integer.MAX_VALUE, 1, employeeDto, certificateNumber3010).parallelStream().map(e -> e.getId()).collect(Collectors.toList())).build();
    }

    @GET
    @Path("/employees/{payeRef}/{period}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getEmployees(@PathParam("payeRef") String payeRef, @PathParam("period") String period) {
        return Response.ok().entity(employeeSP.getService().read(payeRef, period, new String[]{})).build();
    }

    @GET
    @Path("/employees/id/{payeRef}/{period}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getEmployeesIDs(@PathParam("payeRef") String payeRef, @PathParam("period") String period) {
        // Same read as getEmployees, but only the ids are returned.
        return Response.ok().entity(employeeSP.getService().read(payeRef, period, new String[]{}).parallelStream().map(e -> e.getId()).collect(Collectors.toList())).build();
    }


    @GET
    @Path("/employees/active/{payeRef}/{period}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getActiveEmployees(@PathParam("payeRef") String payeRef, @PathParam("period") String period,
                                       @QueryParam("start") @DefaultValue("0") int start,
                                       @QueryParam("limit") @DefaultValue("500") int limit) {
        // The filter map asks the service for employees flagged active.
        Map<String, Object> params = new HashMap<>();
        params.put("active", true);
        List<Employee> employees = employeeSP.getService().read(payeRef, period, params);
        int totalEmployees = employees.size();
        // Paging happens in memory after the full list is read, and the end is clamped to the list
        // size: start 0, limit 500 and 120 employees give subList(0, 120). A start greater than
        // the total makes subList throw.
        int end = Math.min(start + limit, totalEmployees);
        List<Employee> paginatedEmployees = employees.subList(start, end);
        // Unlike the other paged endpoints, the body is the bare list with no count or page
        // fields.
        return Response.ok(paginatedEmployees).build();
    }

    @GET
    @Path("/{payeRef}/{period}/{employeeId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getEmployee(@PathParam("payeRef") String payeRef, @PathParam("period") String period, @PathParam("employeeId") long employeeId) {
        return Response.ok().entity(employeeSP.getService().read(payeRef, period, employeeId)).build();
    }

    @GET
    @Path("/{payeRef}/{period}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getEmployeesPaginated(@PathParam("payeRef") String payeRef, @PathParam("period") String period, @QueryParam("pageSize") int pageSize, @QueryParam("pageNumber") int pageNumber) {
        // Absent query parameters bind to 0, so a plain request falls back to page 1 with 10
        // employees per page.
        if (pageNumber <= 0) {
            pageNumber = 1;
        }
        if (pageSize <= 0) {
            pageSize = 10;
        }
        PPDto<List<Employee>> employeesDTO = new PPDto<>();
        employeesDTO.setPayeRef(payeRef);
        employeesDTO.setPeriod(period);
        // The empty map means no filter, so the page is taken from all employees in the period.
        employeesDTO.setObject(employeeSP.getService().read(payeRef, period, pageSize, pageNumber, new HashMap<>()));
        employeesDTO.setPageNumber(pageNumber);
        employeesDTO.setPageSize(pageSize);
        // The count covers every employee in the period, not just this page.
        employeesDTO.setCount((int) employeeSP.getService().countEmployees(payeRef, period));
        return Response.ok().entity(employeesDTO).build();
    }

    @GET
    @Path("/certificates/{payeRef}/{period}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAllCertificatesPaginated(@PathParam("payeRef") String payeRef, @PathParam("period") String period, @QueryParam("pageSize") int pageSize, @QueryParam("pageNumber") int pageNumber) {
        // Certificates default to 20 per page, not the 10 used for employees.
        if (pageNumber <= 0) {
            pageNumber = 1;
        }
        if (pageSize <= 0) {
            pageSize = 20;
        }
        long certCount = certificateSP.getService().countCertificates(payeRef, period);
        List<Certificate> certificates = certificateSP.getService().getCertificates(payeRef, period, pageSize, pageNumber);
        // The mapper turns the certificate entities and the period into the search result, and the
        // paging fields are then filled in on it.
        CertificateSearchResult result = CertificateSearchResultMapper.mapDto(certificates, period);
        result.setPageSize(pageSize);
        result.setPageNumber(pageNumber);
        result.setCount(certCount);
        return Response.ok().entity(result).build();
    }

    @POST
    @Path("manage/certificates")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response manageEmployeeCertificates(ManageCertificatesDTO dto) {
        // An id of 0 counts as no employee, so both sides must be existing saved employees before
        // anything is moved.
        if (dto.fromEmployee == null || dto.fromEmployee.getId() == 0) {
            return Response.status(Response.Status.BAD_REQUEST).entity("Please provide source employee (From Employee).").build();
        }
        if (dto.toEmployee == null || dto.toEmployee.getId() == 0) {
            return Response.status(Response.Status.BAD_REQUEST).entity("Please provide destination employee (To Employee).").build();
        }
        // A merge happens only when merge is exactly the string "true"; any other value, or null,
        // moves just the chosen certificates.
        if (dto.getMerge() != null && dto.getMerge().equals("true")) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", dto.getFromEmployee().getId());
            // The source employee is read fresh by id, so the status change is made on the stored
            // record and not on the request copy; get(0) requires that the id exist.
            Employee fromEmployeeAttached = employeeSP.getService().read(dto.getPayeRef(), dto.getPeriod(), map).get(0);
            fromEmployeeAttached.setStatus("FROM MERGE");
            employeeSP.getService().edit(dto.getPayeRef(), dto.getPeriod(), fromEmployeeAttached);
            // Every certificate in the request's source employee is moved, with the final flag set
            // for a merge. The identity map only copies them into a new list.
            certificateSP.getService().moveToEmployee(dto.getPayeRef(), dto.getPeriod(), dto.getFromEmployee().getCertificates().stream().map(t -> t).collect(Collectors.toList()), dto.fromEmployee, dto.toEmployee, true);
            List<Employee> employeeList = new ArrayList<>();
            // The source is read again after the move, so delete receives its state after the
            // transfer.
            employeeList.add(employeeSP.getService().read(dto.getPayeRef(), dto.getPeriod(), map).get(0));
            employeeSP.getService().delete(dto.getPayeRef(), dto.getPeriod(), employeeList);
        } else {
            // Only certificates whose ids appear in transferIds are moved; ids in that list that
            // the source does not hold are ignored.
            List<Certificate> removeList = dto.getFromEmployee().getCertificates().stream().
                    filter(cert -> dto.getTransferIds().contains(cert.getId())).toList();
            certificateSP.getService().moveToEmployee(dto.getPayeRef(), dto.getPeriod(), removeList, dto.fromEmployee, dto.toEmployee, false);
        }
        // The same SUCCESS item is returned on both branches.
        return Response.ok().entity(new ItemDto("status", "SUCCESS")).build();
    }

    @GET
    @Path("/certificatetransferlog/{payeRef}/{period}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getCertificateTransferLog(@PathParam("payeRef") String payeRef, @PathParam("period") String period, @QueryParam("pageSize") int pageSize, @QueryParam("pageNumber") int pageNumber) {
        PPDto<List<CertificateTransferLogDTO>> logDTO = new PPDto<>();
        logDTO.setPayeRef(payeRef);
        logDTO.setPeriod(period);
        String header = "Certificate: %s has been moved from: %s to: %s";
        String name = "%s %s";
        // Each log row is turned into a sentence. Names are looked up from the current employee
        // records by id, and the names stored on the row are used when no employee with that id is
        // found.
        List<CertificateTransferLogDTO> ret = certificateSP.getService().getCertificateTransferLog(payeRef, period, pageSize, pageNumber).stream().map(row -> {
            Map<String, Object> map = new HashMap<>();
            // A single map is reused, and its "id" entry is overwritten before the lookup of the
            // receiving employee.
            map.put("id", row.getFromEmployee());
            Employee fromEmployee = employeeSP.getService().read(payeRef, period, map).stream().findFirst().orElse(null);
            String fromName;
            if (fromEmployee != null) {
                fromName = fromEmployee.getFirstTwoNames3040() + " " + fromEmployee.getSurnameOrTradingName3030();
            } else {
                fromName = row.getFromName();
            }
            map.put("id", row.getToEmployee());
            Employee toEmployee = employeeSP.getService().read(payeRef, period, map).stream().findFirst().orElse(null);
            String toName;
            if (toEmployee != null) {
                toName = toEmployee.getFirstTwoNames3040() + " " + toEmployee.getSurnameOrTradingName3030();
            } else {
                toName = row.getToName();
            }
            // With first names "Ann" and surname "Lee" as source, the text reads "Certificate: X
            // has been moved from: Ann Lee to: ...", using the certificate value stored on the
            // row.
            return new CertificateTransferLogDTO(row.getId().toString(), String.format(header, row.getTransferedCertificate(), fromName, toName), row.getDateTransfered());
        }).toList();
        logDTO.setObject(ret);
        // Here the paging values are passed through unchanged, so missing parameters stay 0.
        logDTO.setPageNumber(pageNumber);
        logDTO.setPageSize(pageSize);
        logDTO.setCount((int) certificateSP.getService().countCertificateTransferLog(payeRef, period));
        return Response.ok().entity(logDTO).build();
    }

    @POST
    @Path("/duplicate/{toPeriod}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response duplicate(EmployeeITRegistrationDTO dto, @PathParam("toPeriod") String toPeriod) {
        // All employees of the target period are loaded once, so matching can run in memory for
        // each copied employee.
        List<Employee> toEmployees = employeeSP.getService().read(dto.getPayeRef(), toPeriod, new HashMap<>());
        // Each selected id is read from the source period; get(0) needs every id to exist there.
        List<Employee> employees = dto.getEmployeeIds().parallelStream().map(e -> {
            Map<String, Object> map = new HashMap<>();
            map.put("id", e);
            return employeeSP.getService().read(dto.getPayeRef(), dto.getPeriod(), map).get(0);
        }).collect(Collectors.toList());
        // duplicateEmployee changes the loaded entities in place: the id goes to 0 and the
        // certificates are cleared, so copies arrive without certificates.
        employees = employees.parallelStream().map(this::duplicateEmployee).collect(Collectors.toList());

        // Employees already present in the target period are updated instead of created
        employees.parallelStream().forEach(employee -> {
            Optional<Employee> duplicate = findMatchingEmployee(employee, toEmployees);
            duplicate.ifPresent(found -> employee.setId(found.getId()));
        });

        // After matching, a positive id means an existing target employee and 0 means a new one.
        // partitioningBy always gives both keys, so create and edit each get a list, possibly
        // empty.
        Map<Boolean, List<Employee>> employeesToSave = employees.parallelStream().collect(Collectors.partitioningBy(e -> e.getId() > 0));
        employeeSP.getService().create(dto.getPayeRef(), toPeriod, employeesToSave.get(false));
        employeeSP.getService().edit(dto.getPayeRef(), toPeriod, employeesToSave.get(true));

        // The body is always true once both saves return.
        return Response.ok().entity(true).build();
    }

    @POST
    @Path("/duplicatecheck/{toPeriod}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response duplicateCheck(EmployeeITRegistrationDTO dto, @PathParam("toPeriod") String toPeriod) {
        List<Employee> toEmployees = employeeSP.getService().read(dto.getPayeRef(), toPeriod, new HashMap<>());

        // findAny stops at the first selected employee that already exists in the target period.
        // Nothing is saved, so this can run before duplicate to warn the caller.
        Optional<Employee> match = dto.getEmployeeIds().parallelStream().map(e -> {
            Map<String, Object> map = new HashMap<>();
            map.put("id", e);
            return employeeSP.getService().read(dto.getPayeRef(), dto.getPeriod(), map).get(0);
        }).filter(search -> findMatchingEmployee(search, toEmployees).isPresent()).findAny();

        return Response.ok().entity(match.isPresent()).build();
    }

    @GET
    @Path("/certificatesfromallperiods/{payeRef}/{period}/{employeeId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getCertificatesFromAllPeriods(@PathParam("payeRef") String payeRef, @PathParam("period") String period, @PathParam("employeeId") long employeeId) {
        // The requested employee from the given period is the reference for matching in the other
        // periods.
        Employee search = employeeSP.getService().read(payeRef, period, employeeId);
        String[] periods = periodCatalogueSP.getService().getPeriodsWithEmployees(payeRef);
        // The current period is left out of the search and added back at the end with only the
        // requested employee.
        List<String> searchPeriods = Arrays.stream(periods).filter(s -> !s.equals(period)).collect(Collectors.toList());

        // A concurrent map is needed because the parallel forEach adds keys from several threads.
        // Each key and its list are written by a single task only.
        Map<String, List<Employee>> certificates = new ConcurrentHashMap<>();
        searchPeriods.parallelStream().forEach(s -> {
            certificates.put(s, new ArrayList<>());
            // Every employee in the other period is loaded and compared on the five identity
            // fields. The map values are lists of matching employees, not certificates.
            certificates.get(s).addAll(employeeSP.getService().read(payeRef, s, new HashMap<>()).stream().filter(employee -> employeesMatch(search, employee)).toList());
        });
        certificates.put(period, new ArrayList<>(Collections.singleton(search)));

        return Response.ok().entity(certificates).build();
    }

    private boolean compareFields(Employee first, Employee second, Getter<Employee, String> getter) {
        // Objects.equals treats two nulls as equal, so fields left empty on both records still
        // count as a match.
        return Objects.equals(getter.get(first), getter.get(second));
    }

    private boolean employeesMatch(Employee searchEmployee, Employee employee) {
        // All five fields must be equal: surname, first two names, employee number, income tax
        // reference and identity number. A change in any one of them makes the same person count
        // as a different employee.
        return compareFields(searchEmployee, employee, Employee::getSurnameOrTradingName3030)
                && compareFields(searchEmployee, employee, Employee::getFirstTwoNames3040)
                && compareFields(searchEmployee, employee, Employee::getEmployeeNumber3160)
                && compareFields(searchEmployee, employee, Employee::getIncomeTaxReferenceNumber3100)
                && compareFields(searchEmployee, employee, Employee::getIdentityNumber3060);
    }

    private Optional<Employee> findMatchingEmployee(Employee search, List<Employee> toSearch) {
        // With several matches, parallel findAny may return any one of them.
        return toSearch.parallelStream().filter(e -> {
            if (employeesMatch(search, e)) {
                return true;
            }
            return false;
        }).findAny();
    }

    private Employee duplicateEmployee(Employee e) {
        // The argument itself is changed and returned, so the caller's list holds the reset
        // objects, not copies.
        e.setId(0L);
        e.setCertificates(new ArrayList<>());
        return e;
    }
}
